/*
 * Wraps each Activity lifecycle callback: it runs the platform step first, then forwards to the
 * matching underscore hook only while the activity is marked alive. Liveness is set by
 * _onCreateSafetyCheck at creation and again by _onResumeSafetyCheck on every resume. When a check
 * fails, finish is called instead of the hook. A separate top flag is set on create and resume,
 * and cleared on stop, destroy, finish and whenever this activity starts another one.
 */
package xhc.phone.ehome.mall.base;

import android.content.Intent;
import android.os.Bundle;

import xhc.phone.ehome.voice.commons.ResourceUserInterface;

public abstract class BBActivity extends BCBaseActivity implements
		ResourceUserInterface, BCBaseActivity.OnStateChangeListener {

	// 是否是保持在最上面的activity.
	private boolean top = true;
	// 是否存活
	private boolean alive = true;

	/**
	 * 结束当前的activity
	 * */
	protected void kill() {
		// Only clears the flag: the activity stays open, but the guarded hooks are skipped until a
		// resume check passes again.
		alive = false;
	}

	/**
	 * 当前activity是否存活
	 * */
	protected boolean isAlive() {
		return alive;
	}

	protected void setAlive(boolean alive) {
		this.alive = alive;
	}

	@Deprecated
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs after super.onCreate, so BCBaseActivity's image cache already exists during the
		// check; a false result means _onCreate never runs.
		setAlive(_onCreateSafetyCheck(savedInstanceState));
		top = true;
		if (isAlive()) {
			_onCreate(savedInstanceState);
		} else {
			finish();
		}
	}

	/**
	 * 安全检测，除此以外的初始化工作确保不能出问题
	 * */
	protected boolean _onCreateSafetyCheck(Bundle savedInstanceState) {
		return true;
	}

	/**
	 * 安全检测，除此以外的初始化工作确保不能出问题
	 * */
	protected boolean _onResumeSafetyCheck() {
		return true;
	}

	@Deprecated
	@Override
	protected void onStart() {
		super.onStart();
		if (isAlive()) {
			_onStart();
		}
	}

	@Deprecated
	@Override
	protected void onResume() {
		super.onResume();
		// The check runs again on every resume and overwrites the flag, so a true result revives
		// an activity that kill had marked dead.
		setAlive(_onResumeSafetyCheck());
		top = true;
		if (isAlive()) {
			_onResume();
		} else {
			finish();
		}
	}

	@Deprecated
	@Override
	protected void onRestart() {
		super.onRestart();
		if (isAlive()) {
			_onRestart();
		}
	}

	@Deprecated
	@Override
	protected void onPause() {
		super.onPause();
		if (isAlive()) {
			_onPause();
		}
	}

	@Deprecated
	@Override
	protected void onStop() {
		super.onStop();
		top = false;
		if (isAlive()) {
			_onStop();
		}
	}

	@Deprecated
	@Override
	protected void onDestroy() {
		super.onDestroy();
		top = false;
		// When the activity is not alive, _onDestroy is skipped, so any cleanup placed there does
		// not run.
		if (isAlive()) {
			_onDestroy();
		}
	}

	@Override
	public void finish() {
		super.finish();
		top = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (isAlive()) {
			_onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// top is cleared as soon as the launch is requested, before the new activity appears.
		top = false;
	}

	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		top = false;
	}

	public boolean isTop() {
		return top;
	}
}
