/*
 * Holds two fixed key strings for the community account and nickname, built from a shared prefix.
 */
package xhc.phone.ehome.home.commons;

/**
 * 社区账号相关的键
 * 
 */
public class CommunityFinal {

	public final static String communityAccount = "_communtity" + "_ACCOUNT";// 社区账号
	public final static String communityNick = "_communtity" + "_NICK";// 社区昵称

}
