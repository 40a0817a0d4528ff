/*
 * Serializable record of a room's identity and type, the user's nickname and role in it, and its
 * latest message with a new-message count.
 */
package xhc.phone.ehome.home.entitys;

import java.io.Serializable;

public class FriendRoomInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	public int role;
	public String roomName;
	public String room_id;
	public int room_type;
	public String create_time;
	public String myNickName;
	public String community_username;
	public int _id;

	public String last_msg;
	public String msgId;
	public int msg_type;
	public int newmsg_count;

	public int switchStatu;

}
