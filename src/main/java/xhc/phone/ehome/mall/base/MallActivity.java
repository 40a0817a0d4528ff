/*
 * Concrete mall activity whose lifecycle hooks are empty, except _onDestroy, which clears the
 * ResourceControl obtained for this activity.
 */
package xhc.phone.ehome.mall.base;

import android.content.Intent;
import android.os.Bundle;

import xhc.phone.ehome.voice.commons.ResourceControl;

public class MallActivity extends BBActivity {

	@Override
	public void _onCreate(Bundle savedInstanceState) {
	}

	@Override
	public void _onStart() {

	}

	@Override
	public void _onResume() {

	}

	@Override
	public void _onRestart() {

	}

	@Override
	public void _onPause() {
	}

	@Override
	public void _onStop() {
	}

	@Override
	public void _onDestroy() {
		// Runs only while BBActivity still marks the activity alive, so a killed activity skips
		// this clear.
		ResourceControl.getThis(this).clear();
	}

	@Override
	public void _onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void _initView() {

	}

	@Override
	public void _setListener() {

	}
}
