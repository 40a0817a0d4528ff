/*
 * Plain public-field holder for a name, an int id1 and an account string.
 */
package xhc.phone.ehome.voice.entitys;

public class CityInfo {
	public String name;
	public int id1;
	public String account;
}
