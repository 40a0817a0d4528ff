/*
 * Mutable record of a titled content item from a sender, plus view state: visibility starting at
 * View.GONE and isStartDown starting false.
 */
package xhc.phone.ehome.home.entitys;

import android.view.View;

public class ProperInfo {

	public String fileid;
	public int contentType;
	public int _id;
	public String fromUser;
	public String nickName;
	public String title;
	public int type;
	public String time;
	public String content;
	public int statu;
	public int visibility = View.GONE;
	public boolean isStartDown = false;

}
