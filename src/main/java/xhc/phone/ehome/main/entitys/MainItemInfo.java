/*
 * Plain mutable record of a display name, IP address, XMPP user name, status, type code and icon
 * drawable.
 */
package xhc.phone.ehome.main.entitys;

import android.graphics.drawable.Drawable;

public class MainItemInfo {

	public String name;// 显示名称
	public String ipAddress;// ip
	public String gvxmppName;// xmpp用户名
	public int statu;
	public int type;
	public Drawable icongen;
	
	
	public MainItemInfo(){}
	public MainItemInfo(String name){
		this.name=name;
		
	}
}
