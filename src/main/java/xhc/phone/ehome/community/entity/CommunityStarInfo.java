/*
 * Plain record of one star entry: its content, creation time, id and nickname.
 */
package xhc.phone.ehome.community.entity;

public class CommunityStarInfo {

	public String content;
	public String create_time;

	public String starId;

	public String nickname;
}
