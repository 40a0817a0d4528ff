/*
 * Serializable record describing a community person: identity, sex, age, icon, contact data,
 * community, service type, star value and a loaded bitmap.
 */
package xhc.phone.ehome.community.entity;

import android.graphics.Bitmap;

import java.io.Serializable;

public class CommuntityPeopleInfo implements Serializable {

	public String user;
	public String name;
	public int sex;
	public int age;
	public String icon;
	public String introduce;
	public String tel;
	public String address;
	public String community;
	public String serviceType;
	public int star;
	public Bitmap bit;
}
