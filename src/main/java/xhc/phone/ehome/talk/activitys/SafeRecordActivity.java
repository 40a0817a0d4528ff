/*
 * Shows the safe-record layout and does nothing beyond displaying it.
 */
package xhc.phone.ehome.talk.activitys;

import android.app.Activity;
import android.os.Bundle;

import xhc.phone.ehome.R;

public class SafeRecordActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.talk_activity_safe_record);
    }

}
