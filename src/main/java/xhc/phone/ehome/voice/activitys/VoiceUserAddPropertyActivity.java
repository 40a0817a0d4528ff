/*
 * Lets the user join or leave a property community. Province, city and zone lists come from a
 * local SQLite city database, and each spinner choice loads the next level into the next spinner.
 * Picking a zone sends a type 3618 request over XMPP. Replies arrive at the handler, which
 * onCreate registers as xmpp.jsonHandler; it fills the property spinner and reacts to the results
 * of leave (3611) and join (3610) requests. The shared lists are filled in place and their
 * adapters are then told to refresh; onDestroy unregisters the handler and closes the databases.
 */
package xhc.phone.ehome.voice.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.xmpp.xmpp;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import xhc.phone.ehome.R;
import xhc.phone.ehome.home.commons.SendToProperty;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.talk.utils.ToastUtil;
import xhc.phone.ehome.voice.adapters.CityAdapter;
import xhc.phone.ehome.voice.commons.VoiceCommon;
import xhc.phone.ehome.voice.dbs.DBExeCommon;
import xhc.phone.ehome.voice.entitys.CityInfo;
import xhc.phone.ehome.voice.enums.CommandEnum;
import xhc.phone.ehome.voice.views.LoadingDialogUtil;

/**
 * 加入物业
 */
public class VoiceUserAddPropertyActivity extends Activity implements
		View.OnClickListener {

	TextView backTv;

	/**
	 * Each list below starts with a placeholder at index 0 whose id1 is -1, so a real choice is
	 * always at position 1 or higher.
	 */
	private ArrayList<CityInfo> provinces = new ArrayList<CityInfo>();
	private ArrayList<CityInfo> citys = new ArrayList<CityInfo>();
	private ArrayList<CityInfo> qus = new ArrayList<CityInfo>();

	/**
	 * Filled only from 3618 replies; each entry's account holds the property's login name, which
	 * the join request needs.
	 */
	private ArrayList<CityInfo> propetys = new ArrayList<CityInfo>();

	CityAdapter provinceAdapter;
	CityAdapter cityAdapter;
	CityAdapter quAdapter;

	CityAdapter propertyAdapter;

	private Spinner proSp;
	private Spinner citySp;
	private Spinner quSp;

	private Button okButt;

	private Spinner propertySp;

	EditText contentEditt;

	TextView cummTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VoiceCommon.write(XHCApplication.getContext());
		this.setContentView(R.layout.voice_useraddpropertyactivity);
		provinceAdapter = new CityAdapter(VoiceUserAddPropertyActivity.this,
				provinces);
		cityAdapter = new CityAdapter(VoiceUserAddPropertyActivity.this, citys);
		quAdapter = new CityAdapter(VoiceUserAddPropertyActivity.this, qus);
		propertyAdapter = new CityAdapter(VoiceUserAddPropertyActivity.this,
				propetys);
		init();
		xmpp.jsonHandler = handler;
	}

	/**
	 * This initializer runs when the activity object is built, before onCreate, so the database is
	 * already open when init() queries provinces.
	 */
	SQLiteDatabase db = DBExeCommon.getCityDB(XHCApplication.getContext())
			.getReadableDatabase();

	private void init() {
		backTv = (TextView) findViewById(R.id.tv_top_back);

		// id1 of each province is its ProSort value, which the city query later matches against
		// ProID.
		Cursor cursor = db.rawQuery("SELECT ProName,ProSort FROM T_Province ",
				null);

		CityInfo proCity = new CityInfo();
		proCity.name = getString(R.string.select_province);
		proCity.id1 = -1;
		provinces.add(proCity);
		while (cursor.moveToNext()) {
			CityInfo proCity1 = new CityInfo();
			proCity1.name = cursor.getString(cursor.getColumnIndex("ProName"));
			proCity1.id1 = cursor.getInt(cursor.getColumnIndex("ProSort"));
			provinces.add(proCity1);
		}
		cursor.close();

		propertyAdapter.notifyDataSetChanged();

		proSp = (Spinner) findViewById(R.id.spinner_voice_addproperty_province);
		citySp = (Spinner) findViewById(R.id.spinner_voice_addproperty_city);
		quSp = (Spinner) findViewById(R.id.spinner_voice_addproperty_qu);

		propertySp = (Spinner) findViewById(R.id.spinner_voice_addproperty_propertyName);

		contentEditt = (EditText) findViewById(R.id.editt_voice_addproperty_content);

		cummTV = (TextView) findViewById(R.id.tv_voice_addproperty_title);

		proSp.setAdapter(provinceAdapter);
		citySp.setAdapter(cityAdapter);
		quSp.setAdapter(quAdapter);

		propertySp.setAdapter(propertyAdapter);

		okButt = (Button) findViewById(R.id.butt_voice_addproperty_apply);

		// commnuityFr.username set means the user already belongs to a community, so the button
		// offers to leave it instead of applying.
		if (XHCApplication.commnuityFr.username == null) {
			okButt.setText(getString(R.string.apply_add));
		} else {
			okButt.setText(getString(R.string.exit_community,
					XHCApplication.commnuityFr.nickName));
		}

		okButt.setOnClickListener(this);
		backTv.setOnClickListener(this);
		backTv.setOnClickListener(this);

		proSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// arg2=0是"选择地区"--select_province
				if (arg2 >= 1) {
					SQLiteDatabase db = DBExeCommon.getCityDB(
							XHCApplication.getContext()).getReadableDatabase();
					Cursor cursor = db
							.rawQuery(
									"SELECT CityName,CitySort FROM T_City where ProID="
											+ provinces.get((int) proSp
													.getSelectedItemId()).id1,
									null);
					// Cities are replaced in place, so the list object and its adapter stay the
					// same.
					citys.clear();

					CityInfo cityInfo = new CityInfo();
					cityInfo.name = getString(R.string.select_city);
					cityInfo.id1 = -1;
					citys.add(cityInfo);
					while (cursor.moveToNext()) {
						CityInfo cityInfo1 = new CityInfo();
						cityInfo1.name = cursor.getString(cursor
								.getColumnIndex("CityName"));
						cityInfo1.id1 = cursor.getInt(cursor
								.getColumnIndex("CitySort"));
						citys.add(cityInfo1);
					}
					cursor.close();
					cityAdapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		citySp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Position 0 is the "select city" placeholder, so only real cities run a zone
				// query.
				if (arg2 >= 1) {
					SQLiteDatabase db = DBExeCommon.getCityDB(
							XHCApplication.getContext()).getReadableDatabase();
					Cursor cursor = db
							.rawQuery(
									"SELECT ZoneName,ZoneID FROM T_Zone where CityID="
											+ citys.get((int) citySp
													.getSelectedItemId()).id1,
									null);
					qus.clear();

					CityInfo cityInfo = new CityInfo();
					cityInfo.name = getString(R.string.select_zone);
					cityInfo.id1 = -1;
					qus.add(cityInfo);
					while (cursor.moveToNext()) {
						CityInfo cityInfo1 = new CityInfo();
						cityInfo1.name = cursor.getString(cursor
								.getColumnIndex("ZoneName"));
						cityInfo1.id1 = cursor.getInt(cursor
								.getColumnIndex("ZoneID"));
						qus.add(cityInfo1);
					}
					cursor.close();

					// Only the placeholder is in the list, so the city has no zones; a "no zone"
					// entry with id1 -2 lets the user still pick something and request properties
					// for the whole city.
					if (qus.size() == 1) {
						CityInfo cityInfo1 = new CityInfo();
						cityInfo1.name = getString(R.string.none_zone);
						cityInfo1.id1 = -2;
						qus.add(cityInfo1);
					}
					quAdapter.notifyDataSetChanged();

				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		quSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				if (arg2 >= 1) {
					// Old properties are cleared at once, so entries from the last zone can't be
					// chosen while the new 3618 reply is pending; the handler appends to this
					// list.
					propetys.clear();
					propertyAdapter.notifyDataSetChanged();
					// The -2 "no zone" entry sends an empty area, so the request covers the whole
					// city; otherwise area is the zone's ZoneID.
					if (qus.get(arg2).id1 == -2) {
						try {

							JSONObject json = new JSONObject();
							json.put("index", 0);
							json.put("country", "1");
							json.put(
									"province",
									provinces.get(
											(int) proSp.getSelectedItemId()).id1
											+ "");
							json.put("city", citys.get(
									(int) citySp.getSelectedItemId()).id1
									+ "");
							json.put("area", "");
							json.put("offset", 0);
							// Asks for at most 100 properties from offset 0; no further pages are
							// requested.
							json.put("total", 100);
							json.put("subject", CommandEnum.sys.toString());
							JSONObject json2 = new JSONObject();
							json2.put("values", json);
							json2.put("type", 3618);
							SendToProperty.sendToXmpp(json2.toString());
						} catch (Exception e) {
						}
					} else {
						try {
							JSONObject json = new JSONObject();
							json.put("index", 0);
							json.put("country", "1");
							json.put(
									"province",
									provinces.get(
											(int) proSp.getSelectedItemId()).id1
											+ "");
							json.put("city", citys.get(
									(int) citySp.getSelectedItemId()).id1
									+ "");
							json.put("area", qus.get(
									(int) quSp.getSelectedItemId()).id1
									+ "");
							json.put("offset", 0);
							json.put("total", 100);
							json.put("subject", CommandEnum.sys.toString());
							JSONObject json2 = new JSONObject();
							json2.put("values", json);
							json2.put("type", 3618);
							SendToProperty.sendToXmpp(json2.toString());
						} catch (Exception e) {
						}
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters only if the global slot still holds this handler, so a handler that another
		// screen registered later is left in place.
		if (xmpp.jsonHandler == handler) {
			xmpp.jsonHandler = null;
		}
		// Drops queued replies so none reaches handleMessage after the lists are set to null
		// below.
		handler.removeCallbacksAndMessages(null);
		db.close();
		provinces = null;
		citys = null;
		qus = null;
		propetys = null;
		DBExeCommon.dbCloseCity();
		LoadingDialogUtil.destroy();
	}

	/**
	 * Sends a type 3611 request to leave the community with the given username; the handler's 3611
	 * branch handles the result.
	 */
	private void deleteCommunity(String username) {
		try {

			JSONObject json = new JSONObject();
			json.put("index", 0);
			json.put("username", username);
			json.put("subject", CommandEnum.sys.toString());
			JSONObject json2 = new JSONObject();
			json2.put("values", json);
			json2.put("type", 3611);
			SendToProperty.sendToXmpp(json2.toString());

		} catch (Exception e) {

		}
	}

	/**
	 * Asks for confirmation first; only the Exit button sends the leave request and shows the
	 * loading dialog, which onPause dismisses.
	 */
	private void exitCommunity() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.exit_community,
				XHCApplication.commnuityFr.nickName));
		builder.setPositiveButton(getString(R.string.exit),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface myDialog, int i) {
						deleteCommunity(XHCApplication.commnuityFr.username);
						LoadingDialogUtil.show(VoiceUserAddPropertyActivity.this);
					}
				});
		builder.setNegativeButton(getString(R.string.cancel), null);
		builder.create().show();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.butt_voice_addproperty_apply) {
			// A user already in a community can only leave here; joining happens after the 3611
			// reply, in the handler.
			if (XHCApplication.commnuityFr.username != null) {
				exitCommunity();
			} else {
				// AdapterView reports -1 (INVALID_ROW_ID) when nothing is selected; the first
				// empty spinner found is shaken and nothing is sent.
				if (citySp.getSelectedItemId() < 0L) {
					Animation shakeAnim = AnimationUtils.loadAnimation(this,
							R.anim.shake_x);
					citySp.startAnimation(shakeAnim);
					return;
				}
				if (quSp.getSelectedItemId() < 0L) {
					Animation shakeAnim = AnimationUtils.loadAnimation(this,
							R.anim.shake_x);
					quSp.startAnimation(shakeAnim);
					return;
				}
				if (propertySp.getSelectedItemId() < 0L) {
					Animation shakeAnim = AnimationUtils.loadAnimation(this,
							R.anim.shake_x);
					propertySp.startAnimation(shakeAnim);
					return;
				}

				// Removes any domain after '@': "abc@host" gives "abc". indexOf must be greater
				// than 0, so a string that begins with '@', or has none, is kept whole.
				String ss = propetys.get((int) propertySp.getSelectedItemId()).account;
				LogUitl.d("ss============" + ss);
				String temp;
				if (ss.indexOf("@") > 0) {
					temp = ss.substring(0, ss.indexOf("@"));
				} else {
					temp = ss;
				}
				if (XHCApplication.commnuityFr.username == null) {
					addCommunity(temp);
				}
			}

		} else if (v.getId() == R.id.tv_top_back) {
			finish();
		}
	}

	/**
	 * Sends a type 3610 join request with the account name, the display name of the selected
	 * property and an optional message, which is an empty string when the box is empty.
	 */
	private void addCommunity(String temp) {
		try {
			JSONObject jsonO1 = new JSONObject();
			jsonO1.put("index", 0);
			jsonO1.put("username", temp);
			jsonO1.put("displayname", propetys.get(
					(int) propertySp.getSelectedItemId()).name);
			jsonO1.put(
					"msg",
					contentEditt.getText().toString().length() == 0 ? ""
							: contentEditt.getText().toString());
			jsonO1.put("subject", CommandEnum.sys.toString());
			JSONObject jsono2 = new JSONObject();
			jsono2.put("type", 3610);
			jsono2.put("values", jsonO1);
			SendToProperty.sendToXmpp(jsono2.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The toast appears as soon as the request is sent, before any reply; the screen closes
		// only when the 3610 reply reports success.
		ToastUtil.TextToast(this, getString(R.string.send_success));
	}

	// type:3618获取物业列表<返回>
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Every reply must carry a "values" object, or getJSONObject throws and the whole
			// message is dropped by the catch below.
			try {
				JSONObject jsonO = new JSONObject(msg.obj.toString());
				JSONObject jsonOT = jsonO.getJSONObject("values");
				if (jsonO.getInt("type") == 3618) {
					JSONArray jsonA = jsonOT.getJSONArray("users");
					for (int i = 0; i < jsonA.length(); i++) {
						JSONObject jsonT = jsonA.getJSONObject(i);
						CityInfo cityInfo = new CityInfo();
						// Shows the nickname when there is one, else the username; account always
						// keeps the username for the join request.
						cityInfo.name = jsonT.has("nickname") ? jsonT
								.getString("nickname") : jsonT
								.getString("username");
						cityInfo.account = jsonT.getString("username"); // 登录的账号
						propetys.add(cityInfo);
					}
					propertyAdapter.notifyDataSetChanged();
					// The button label is updated only when the reply brought at least one
					// property.
					if (propetys.size() > 0) {
						if (XHCApplication.commnuityFr.username != null) {
							okButt.setText(getString(R.string.apply_add1,
									XHCApplication.commnuityFr.nickName));
						} else {
							okButt.setText(getString(R.string.apply_add));
						}
					}

					return;
				}

				if (jsonO.getInt("type") == 3611) {
					// A result of 0 or more means the leave worked; if a property is selected, a
					// join request for it follows at once, so leave and join run as one chain, and
					// the screen closes only when no property is chosen.
					if (jsonOT.getInt("result") >= 0) {
						if (propertySp.getSelectedItemId() >= 0L) {
							String ss = propetys.get((int) propertySp
									.getSelectedItemId()).account;
							String temp;
							// Same '@' removal as in onClick: "abc@host" gives "abc".
							if (ss.indexOf("@") > 0) {
								temp = ss.substring(0, ss.indexOf("@"));
							} else {
								temp = ss;
							}
							addCommunity(temp);
						} else {
							finish();
						}
					}
				} else if (jsonO.getInt("type") == 3610) {
					// A successful join closes the screen; a failed one keeps it open so the user
					// can try again.
					if (jsonOT.getInt("result") >= 0) {
						finish();
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides any loading dialog shown by exitCommunity when the screen leaves the foreground.
		LoadingDialogUtil.dismiss();
	}
}
