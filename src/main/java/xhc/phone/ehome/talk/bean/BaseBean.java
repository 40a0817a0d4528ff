/*
 * Base of the table beans: makes them Serializable and holds the shared content authority and SQL
 * fragments.
 */
package xhc.phone.ehome.talk.bean;

import android.provider.BaseColumns;

import java.io.Serializable;

public class BaseBean implements Serializable,BaseColumns{
	
	public static final String AUTHORITY = "com.garralin.sip.FamilyPass";
	
	/**
	 * The trailing space lets a table name follow directly, e.g. "select * from camerainfo".
	 */
	public static final String SELECT = "select * from ";
	
	public static final String INSERT = "insert into ";
	
	/**
	 * SerialVersionUID:序列化ID.
	 */
	private static final long serialVersionUID = 1L;
	
}
