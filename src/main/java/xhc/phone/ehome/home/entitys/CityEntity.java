/*
 * Serializable value holder pairing a name with its pinying string, both public and mutable.
 */
package xhc.phone.ehome.home.entitys;

import java.io.Serializable;

public class CityEntity implements Serializable {

	private static final long serialVersionUID = 1L;
	public String name;
	public String pinying;
}
