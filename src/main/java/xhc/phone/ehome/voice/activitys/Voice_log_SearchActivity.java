/*
 * Empty screen that only calls the base onCreate and sets no layout.
 */
package xhc.phone.ehome.voice.activitys;

import android.app.Activity;
import android.os.Bundle;

public class Voice_log_SearchActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
