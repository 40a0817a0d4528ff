/*
 * Stand-in for the EZVIZ (videogo) SDK's camera list screen: a plain screen. The list lives on the
 * EZVIZ cloud, which is not reached here, so it shows no cameras.
 */
package com.videogo.ui.cameralist;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class EZCameraListActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("萤石云摄像头：无");
		setContentView(text);
	}
}
