/*
 * Shows every phone number in the device's contacts as a two-line row, name above number, sorted
 * by display name. onCreate queries the contacts provider once and hands the cursor to a
 * SimpleCursorAdapter, onDestroy detaches the cursor so it is closed, and the back text view
 * finishes the screen. A contact with several numbers gives several rows.
 */
package xhc.phone.ehome.myserver.activitys;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import xhc.phone.ehome.R;

/**
 * 通讯录：列出手机联系人（姓名、号码）。
 */
public class My_Communication_MainActivity extends Activity implements OnClickListener {

	TextView backTv;
	ListView contactLv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_communication_mainactivity);
		backTv = (TextView) findViewById(R.id.tv_top_back);
		backTv.setOnClickListener(this);
		contactLv = (ListView) findViewById(R.id.lv_my_communication);
		// _ID is in the projection because SimpleCursorAdapter needs a column named _id; with a
		// null cursor no adapter is set and the list stays empty.
		Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone._ID,
						ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER }, null, null,
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
		if (cursor != null) {
			// Flag 0 registers no content observer, so the list does not follow later contact
			// changes until the screen is reopened.
			contactLv.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, cursor,
					new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
							ContactsContract.CommonDataKinds.Phone.NUMBER },
					new int[] { android.R.id.text1, android.R.id.text2 }, 0));
		}
	}

	@Override
	protected void onDestroy() {
		if (contactLv != null && contactLv.getAdapter() instanceof SimpleCursorAdapter) {
			((SimpleCursorAdapter) contactLv.getAdapter()).changeCursor(null);
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_top_back) {
			finish();
		}
	}
}
