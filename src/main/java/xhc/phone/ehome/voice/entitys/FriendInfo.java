/*
 * Holds one contact or one new_msg row for the voice lists. NewMsgFragment fills it from SQLite,
 * using id for the row's _id. type stays -1 unless a constructor or a query sets it.
 */
package xhc.phone.ehome.voice.entitys;

public class FriendInfo {
	public int id;
	public String username;
	public int statu;
	public int type = -1;

	public String nickName;
	public String newContent;
	public String create_time;
	public int count;
	public int msg_type;

	public int faceIcon;

	public int wgaddstatu;
	public int role;
	public String ipaddress;
	public FriendInfo() {

	}

	public FriendInfo(String username, String nickname, int statu, int type) {
		super();
		this.username = username;
		this.statu = statu;
		this.nickName = nickname;
		this.type = type;
	}

}
