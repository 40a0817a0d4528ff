/*
 * Plain holder for a new-friend record: row _id, sender username and nickname, statu and result.
 */
package xhc.phone.ehome.voice.entitys;

public class NewFriendInfo {
	public int _id;
	public String from_username;
	public String from_nickname;
	public int statu;
	public int result;

}
