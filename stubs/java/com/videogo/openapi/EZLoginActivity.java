/*
 * Stand-in for the EZVIZ (videogo) SDK's sign-in page: a plain screen (there is no EZVIZ server
 * here) saying whether the app holds an access token.
 */
package com.videogo.openapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class EZLoginActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		EZOpenSDK sdk = EZOpenSDK.getInstance();
		boolean signedIn = sdk != null && sdk.getEZAccessToken().getAccessToken() != null;
		text.setText(signedIn ? "萤石云：已登录" : "萤石云：未登录");
		setContentView(text);
	}
}
