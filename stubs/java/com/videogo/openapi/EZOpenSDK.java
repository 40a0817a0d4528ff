/*
 * Stand-in for the EZVIZ (videogo) cloud SDK entry point. EZVIZ is a sign-in service, which is not
 * reached here: the access token is the one the app sets (from its home server), and
 * openLoginPage opens a plain page (EZLoginActivity) telling whether a token is held.
 */
package com.videogo.openapi;

import android.app.Application;
import android.content.Intent;

import com.videogo.openapi.bean.EZAccessToken;

public class EZOpenSDK {

	private static EZOpenSDK instance;

	private final Application application;
	private volatile String accessToken;

	private EZOpenSDK(Application application) {
		this.application = application;
	}

	/** Sets the SDK up for the app; false without an application or app key. */
	public static synchronized boolean initLib(Application application, String appKey, String loadLibraryAbsPath) {
		if (application == null || appKey == null || appKey.length() == 0) {
			return false;
		}
		instance = new EZOpenSDK(application);
		return true;
	}

	public static String getVersion() {
		return "stand-in 1.0";
	}

	/** The SDK set up by initLib; null before. */
	public static synchronized EZOpenSDK getInstance() {
		return instance;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public EZAccessToken getEZAccessToken() {
		return new EZAccessToken(accessToken, 0);
	}

	public void openLoginPage() {
		Intent intent = new Intent(application, EZLoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		application.startActivity(intent);
	}
}
