/*
 * Stand-in for the EZVIZ (videogo) SDK's EZAccessToken: the cloud access token the app holds.
 */
package com.videogo.openapi.bean;

public class EZAccessToken {

	private final String accessToken;
	private final long expire;

	public EZAccessToken(String accessToken, long expire) {
		this.accessToken = accessToken;
		this.expire = expire;
	}

	public String getAccessToken() {
		return accessToken;
	}

	/** Expiry time; 0 when the token came without one (as the app sets it). */
	public long getExpire() {
		return expire;
	}
}
