/*
 * Shows the current voice-login user's alarm records from the local alarm_logInfo table and lets a
 * long press clear all of them or delete one. onCreate reads the matching rows once into logs and
 * hands that same list to AlarmAdapter. Each dialog handler changes the table and logs together,
 * then notifies the adapter so the list on screen stays in step with the database.
 */
package xhc.phone.ehome.smarthome.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

import java.util.ArrayList;

import xhc.phone.ehome.R;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.main.dbs.DBBCEHOMEUtil;
import xhc.phone.ehome.smarthome.adapter.AlarmAdapter;
import xhc.phone.ehome.smarthome.emptys.SecurityInfo;

//报警记录
public class SecurityLogActivity extends Activity {
	TextView backTv;

	ListView logLv;

	ArrayList<SecurityInfo> logs = new ArrayList<SecurityInfo>();

	AlarmAdapter alarmAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.smarthome_securitylog_activity);

		backTv = (TextView) findViewById(R.id.tv_top_back);
		logLv = (ListView) findViewById(R.id.lv_smarthome_alarmlog_activity);

		SQLiteDatabase db = DBBCEHOMEUtil.getDB(SecurityLogActivity.this)
				.getReadableDatabase();
		// Only rows for the logged-in user are read, and ORDER BY _id desc puts the highest _id
		// first.
		Cursor cursor = db.rawQuery(
				"select * from  alarm_logInfo where my_username=? ORDER BY _id desc",
				new String[] { XHCApplication.getVoiceLoginUser() });

		while (cursor.moveToNext()) {
			SecurityInfo sinfo = new SecurityInfo();
			sinfo._id = cursor.getInt(cursor.getColumnIndex("_id"));
			sinfo.name = cursor.getString(cursor.getColumnIndex("name"));
			// The fromPhone column is stored in nickName, not in a field of the same name.
			sinfo.nickName = cursor.getString(cursor
					.getColumnIndex("fromPhone"));
			sinfo.port = cursor.getInt(cursor.getColumnIndex("port"));
			sinfo.time = cursor.getString(cursor.getColumnIndex("time"));

			logs.add(sinfo);
		}

		// The rows are already copied into SecurityInfo objects, so the cursor and database can be
		// closed before the adapter is built.
		cursor.close();
		db.close();

		LogUitl.d("logs.size()============" + logs.size());

		// The adapter is given the logs list itself, so later clear or remove calls on logs plus
		// notifyDataSetChanged are what refresh the view.
		alarmAdapter = new AlarmAdapter(logs);
		logLv.setAdapter(alarmAdapter);

		logLv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@SuppressWarnings("deprecation")
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {

				AlertDialog.Builder bu = new AlertDialog.Builder(SecurityLogActivity.this);
				bu.setTitle(SecurityLogActivity.this
						.getString(R.string.prompt)).setMessage(
						SecurityLogActivity.this.getString(R.string.delete));

				bu.setPositiveButton(SecurityLogActivity.this
						.getString(R.string.clear),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								SQLiteDatabase db = DBBCEHOMEUtil.getDB(
										SecurityLogActivity.this)
										.getReadableDatabase();
								// Removes every record of the current user, not only the pressed
								// one, and then empties logs to match.
								db.execSQL("delete from alarm_logInfo where my_username=?",
										new Object[] { XHCApplication.getVoiceLoginUser() });

								SecurityLogActivity.this.logs.clear();
								SecurityLogActivity.this.alarmAdapter
										.notifyDataSetChanged();

								db.close();
							}
						})
						.setNeutralButton(
								SecurityLogActivity.this
										.getString(R.string.delete),
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {
										SQLiteDatabase db = DBBCEHOMEUtil
												.getDB(SecurityLogActivity.this)
												.getReadableDatabase();
										// The _id is read from logs before remove(position) below;
										// reversing the order would delete the next row's record,
										// or go out of range for the last item.
										db.execSQL("delete from alarm_logInfo where _id="
												+ SecurityLogActivity.this.logs
														.get(position)._id);

										db.close();

										SecurityLogActivity.this.logs
												.remove(position);
										SecurityLogActivity.this.alarmAdapter
												.notifyDataSetChanged();

									}
								})
						.setNegativeButton(
								SecurityLogActivity.this
										.getString(R.string.cancel), null)
						.create().show();

				// Returns false, so the long press is reported as not consumed.
				return false;
			}
		});

		backTv.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});

	}

}
