/*
 * Plain serializable record of one community service entry: its id, state, title, type, details,
 * contact and location data, image path, creation time and posting user.
 */
package xhc.phone.ehome.community.entity;

import java.io.Serializable;

public class CommunityServerInfo implements Serializable{

	public String community_service_id;
	public int state;
	public String title;
	public String service_type;
	public String detailed;
	public String leave;
	public String contacts;
	public String tel;
	public String address;
	public String image_path;
	public String create_time;
	public String username;
	public String nickname;
	public String communityname;
}
