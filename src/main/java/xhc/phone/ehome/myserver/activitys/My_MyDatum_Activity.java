/*
 * Shows a user's profile and, for the logged-in user, lets it be edited and sent back over XMPP.
 * onCreate resolves the user, opens the city database and fills the province list. When a login
 * flag is set, it also asks for the profile with a type 3606 message. Replies come back as what
 * 1000 messages on the handler, which onCreate registers as xmpp.jsonHandler and onDestroy clears.
 * The handler fills the fields, then selects province, city and zone in a chain of delayed
 * messages, because each spinner's list is only reloaded when the spinner above it is selected.
 * Apply checks the form and sends it as type 3602.
 */
package xhc.phone.ehome.myserver.activitys;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.xmpp.xmpp;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

public class My_MyDatum_Activity extends Activity implements OnClickListener{

	/**
	 * Taken from the "username" intent extra, or the logged-in voice user when that extra is
	 * absent.
	 */
	String username;
	TextView backTv, accountTv;
	RadioButton manRadioBut, womanRadioBut;
	Button applyBut;
	Spinner provinceSp, citySp, zoneSp;
	CityAdapter provinceAdapter, cityAdapter, quAdapter;
	EditText nickNameEdit, bornEdit, mobilephoneEdit, phoneEdit, emailEdit,
	addressEdit, companyEdit, professionEdit, positionEdit;
	/**
	 * Birth date parts, with 1-based month; zero means not yet known. Set from the 3606 reply or
	 * the date picker, and sent as-is in 3602, not parsed back from bornEdit's text.
	 */
	int year, month, day;
	SQLiteDatabase db;
	/**
	 * These lists back the three adapters, so they are changed in place and the adapter notified;
	 * replacing a list would leave its adapter showing the old data.
	 */
	private ArrayList<CityInfo> provinces = new ArrayList<CityInfo>();
	private ArrayList<CityInfo> citys = new ArrayList<CityInfo>();
	private ArrayList<CityInfo> qus = new ArrayList<CityInfo>();
	/**
	 * Names from the 3606 reply, kept until the city and zone lists have loaded and can be
	 * searched by name.
	 */
	String zone, province, city;
	LinearLayout deviceNoDatumLinLay;  

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_mydatum_activity);
		VoiceCommon.write(XHCApplication.getContext());
		username = getIntent().getStringExtra("username");
		LogUitl.d("myDatum username======" + username);
		// Falls back so that initView and the 3606 request always see a user name when one is
		// logged in.
		if(username == null){
			username = XHCApplication.getVoiceLoginUser();
		}
		db = DBExeCommon.getCityDB(XHCApplication.getContext())
							.getReadableDatabase();
		initView();
		initSetListener();
		// Registered before the request thread starts, so a reply cannot arrive while no handler
		// is set.
		xmpp.jsonHandler = handler;
		provinceAdapter = new CityAdapter(this, provinces);
		cityAdapter = new CityAdapter(this, citys);
		quAdapter = new CityAdapter(this, qus);
		provinceSp.setAdapter(provinceAdapter);
		citySp.setAdapter(cityAdapter);
		zoneSp.setAdapter(quAdapter);

		// Without this flag no profile is requested, and the form stays empty apart from the
		// provinces.
		if (XHCApplication.qqloginStatu) {
			// The send runs off the main thread; any failure is only printed.
			new Thread() {
				public void run() {
					try {
		
						JSONObject json1 = new JSONObject();
						json1.put("index", 0);
						json1.put("username", username);
						json1.put("subject", CommandEnum.sys.toString());
					
						JSONObject json2 = new JSONObject();
						json2.put("type", 3606);
						json2.put("values", json1);
		
						SendToProperty.sendToXmpp(json2.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}
	
	private void  initView(){
		backTv = (TextView) findViewById(R.id.tv_top_back);
		accountTv = (TextView) findViewById(R.id.tv_my_mydatum_account);
		nickNameEdit = (EditText) findViewById(R.id.edit_my_mydatum_nickname);
		manRadioBut = (RadioButton) findViewById(R.id.radioButt_my_datum_man);
		womanRadioBut = (RadioButton) findViewById(R.id.radioButt_my_datum_woman);
		bornEdit = (EditText) findViewById(R.id.edit_my_mydatum_born_date);
		mobilephoneEdit = (EditText) findViewById(R.id.edit_my_mydatum_mobilephone);
		phoneEdit = (EditText) findViewById(R.id.edit_my_mydatum_phone);
		emailEdit = (EditText) findViewById(R.id.edit_my_mydatum_email);
		provinceSp = (Spinner) findViewById(R.id.spinner_my_mydatum_province);
		citySp = (Spinner) findViewById(R.id.spinner_my_mydatum_city);
		zoneSp = (Spinner) findViewById(R.id.spinner_my_mydatum_zone);
		addressEdit = (EditText) findViewById(R.id.edit_my_mydatum_address);
		companyEdit = (EditText) findViewById(R.id.edit_my_mydatum_company);
		professionEdit = (EditText) findViewById(R.id.edit_my_mydatum_profession);
		positionEdit = (EditText) findViewById(R.id.edit_my_mydatum_position);
		applyBut = (Button) findViewById(R.id.butt_my_mydatum_applay);
		
		// friendType defaults to 1. In that case, a user other than the logged-in one gets a
		// read-only form with Apply hidden. Any other friendType keeps the form editable but locks
		// the nickname and hides the device section.
		if(getIntent().getIntExtra("friendType", 1) == 1){
			accountTv.setText(username);
			if(!username.equals(XHCApplication.getVoiceLoginUser())){
				nickNameEdit.setEnabled(false);
				manRadioBut.setEnabled(false);
				womanRadioBut.setEnabled(false);
				bornEdit.setEnabled(false);
				mobilephoneEdit.setEnabled(false);
				phoneEdit.setEnabled(false);
				emailEdit.setEnabled(false);
				provinceSp.setEnabled(false);
				citySp.setEnabled(false);
				zoneSp.setEnabled(false);
				addressEdit.setEnabled(false);
				companyEdit.setEnabled(false);
				professionEdit.setEnabled(false);
				positionEdit.setEnabled(false);
				applyBut.setVisibility(View.GONE);
			}
		}else{
			accountTv.setText(username);
			nickNameEdit.setEnabled(false);
			deviceNoDatumLinLay = (LinearLayout) findViewById(R.id.linLay_my_mydatum_device);
			deviceNoDatumLinLay.setVisibility(View.GONE);
		}
	}
	
	private void initSetListener(){
		backTv.setOnClickListener(this);
		applyBut.setOnClickListener(this);
		bornEdit.setOnClickListener(this);
		
		// Loaded once. id1 holds ProSort, which the province listener uses as the ProID key for
		// the city query.
		String sql = "SELECT ProName,ProSort FROM T_Province ";
		Cursor cursor = db.rawQuery(sql, null);
		while (cursor.moveToNext()) {
			CityInfo proCity = new CityInfo();
			proCity.name = cursor.getString(cursor.getColumnIndex("ProName"));
			proCity.id1 = cursor.getInt(cursor.getColumnIndex("ProSort"));
			provinces.add(proCity);
		}
		cursor.close();

		// Selecting a province replaces the city list, which selects a city and in turn replaces
		// the zone list. The selected item id is used directly as an index into provinces.
		provinceSp.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				SQLiteDatabase db = DBExeCommon.getCityDB(XHCApplication.getContext())
									.getReadableDatabase();
				// The key is concatenated into the SQL text; it is an int read from the province
				// table.
				String sql = "SELECT CityName,CitySort FROM T_City where ProID="
						+ provinces.get((int) provinceSp.getSelectedItemId()).id1;
				Cursor cursor = db.rawQuery(sql, null);
				citys.clear();
				while (cursor.moveToNext()) {
					CityInfo city = new CityInfo();
					city.name = cursor.getString(cursor.getColumnIndex("CityName"));
					city.id1 = cursor.getInt(cursor.getColumnIndex("CitySort"));
					citys.add(city);
				}
				cursor.close();
				cityAdapter.notifyDataSetChanged();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		// Same pattern one level down: CitySort from the chosen city becomes the CityID key for
		// the zones.
		citySp.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				SQLiteDatabase db = DBExeCommon.getCityDB(XHCApplication.getContext()).getReadableDatabase();
				String sql = "SELECT ZoneName,ZoneID FROM T_Zone where CityID="
						+ citys.get((int) citySp.getSelectedItemId()).id1;
				Cursor cursor = db.rawQuery(sql, null);
				qus.clear();
				while (cursor.moveToNext()) {
					CityInfo city = new CityInfo();
					city.name = cursor.getString(cursor.getColumnIndex("ZoneName"));
					city.id1 = cursor.getInt(cursor.getColumnIndex("ZoneID"));
					qus.add(city);
				}
				cursor.close();
				quAdapter.notifyDataSetChanged();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
	}

	/**
	 * what 1000 carries a JSON string from XMPP; what 2 and 3 are internal steps that select the
	 * city and then the zone.
	 */
	Handler handler = new Handler(){

		public void handleMessage(Message msg) {
			if(msg.what == 1000){
				try {
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					JSONObject jsonTemp = jsonObject.getJSONObject("values");
					LogUitl.d("jsonObject=========" + msg.obj.toString());
					
					// The profile reply; 3602 below is the reply to Apply.
					if(jsonObject.getInt("type") == 3606){
						// sex 0 checks the man button and any other value the woman button,
						// matching how Apply encodes it.
						if(jsonTemp.getInt("sex") == 0){
							manRadioBut.setChecked(true);
						}else{
							womanRadioBut.setChecked(true);
						}
						year = jsonTemp.getInt("year");
						month = jsonTemp.getInt("month");
						day = jsonTemp.getInt("day");
						// Shown only when every part is nonzero; for example 1990, 5, 3 becomes
						// "1990-5-3", while 1990, 0, 3 leaves the field empty.
						if(year != 0 && month != 0 && day != 0){
							bornEdit.setText(year + "-" + month + "-" + day);
						}
						mobilephoneEdit.setText(jsonTemp.getString("mobilephone"));
						phoneEdit.setText(jsonTemp.getString("phone"));
						emailEdit.setText(jsonTemp.getString("email"));
						addressEdit.setText(jsonTemp.getString("home"));
						companyEdit.setText(jsonTemp.getString("company"));
						nickNameEdit.setText(jsonTemp.getString("nickname"));
						professionEdit.setText(jsonTemp.getString("profession"));
						positionEdit.setText(jsonTemp.getString("position"));
						province = jsonTemp.getString("province");
						city = jsonTemp.getString("city");
						// Area is optional; an empty zone name matches no zone unless a zone's
						// name is empty.
						if(jsonTemp.has("area")){
							zone = jsonTemp.getString("area");
						}else{
							zone = "";
						}
						LogUitl.d("area=============" + zone);
						
						// Selecting with animate true fires the province listener, which reloads
						// the cities. Step 2 waits 1000 ms before searching that list. If no
						// province name matches, the chain stops and city and zone stay at their
						// defaults.
						for (int i = 0; i < provinces.size(); i++) {
							if (provinces.get(i).name.equals(province)) {
								provinceSp.setSelection(i, true);
								handler.sendEmptyMessageDelayed(2, 1000);
								break;
							}
						}
						
					}else if(jsonObject.getInt("type") == 3602){
						// A result of 0 shows the success text; any other value shows the failure
						// text.
						if(jsonTemp.getInt("result") == 0){
							ToastUtil.TextToast(My_MyDatum_Activity.this, getString(R.string.success));
						}else{
							ToastUtil.TextToast(My_MyDatum_Activity.this, getString(R.string.muff));
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}else if(msg.what == 2){
				// Searches the reloaded city list by name. A match triggers the zone reload, and
				// step 3 follows 1000 ms later.
				for (int i = 0; i < citys.size(); i++) {
					if (citys.get(i).name.equals(city)) {
						citySp.setSelection(i, true);
						handler.sendEmptyMessageDelayed(3, 1000);
						break;
					}
				}
				
			}else if(msg.what == 3){
				// Last step of the chain: no further message is posted.
				for (int i = 0; i < qus.size(); i++) {
					if (qus.get(i).name.equals(zone)) {
						zoneSp.setSelection(i, true);
						break;
					}
				}
				
			}
		}
	};

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.edit_my_mydatum_born_date) {
			// The picker takes a 0-based month, hence month - 1. With nothing set yet it opens on
			// year 1980, month index 7 and day 8. The chosen date is written back to the fields
			// and shown as text.
			DatePickerDialog dateDialog = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							My_MyDatum_Activity.this.year = year;
							// 所以monthOfYear要+1
							month = monthOfYear + 1;
							day = dayOfMonth;
							if(year != 0 && month != 0 && day != 0){
								bornEdit.setText(year + "-" + month + "-" + day);
							}
						}
					}, year == 0 ? 1980 : year, month == 0 ? 7 : month - 1, day == 0 ? 8
							: day);
			dateDialog.show();
			
		}else if(v.getId() == R.id.tv_top_back){
			finish();
			
		}else if(v.getId() == R.id.butt_my_mydatum_applay){
			// Checks run in order and stop at the first failure, which gets an error message and
			// focus. Birth date, mobile number and address are required; phone and email are
			// checked only when filled in.
			if(bornEdit.getText().toString().length() == 0){
				bornEdit.setError(getString(R.string.cannot_empty));
				bornEdit.requestFocus();
			}else if(mobilephoneEdit.getText().toString().length() == 0){
				mobilephoneEdit.setError(getString(R.string.cannot_empty));
				mobilephoneEdit.requestFocus();
			}else if(mobilephoneEdit.getText().toString().length() < 6){
				mobilephoneEdit.setError(getString(R.string.format_error));
				mobilephoneEdit.requestFocus();
			}else if(phoneEdit.getText().toString().length() > 0 && !Pattern.compile(
						"^(\\d{3,4}(-)?)?\\d{7,8}$").matcher(phoneEdit.getText().toString()).matches()){
				phoneEdit.setError(getString(R.string.format_error));
				phoneEdit.requestFocus();
			}else{
				String check = "^[a-z0-9A-Z](?:[-|\\.]?[a-z0-9A-Z])+@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";  
		        Pattern regex = Pattern.compile(check);  
		        Matcher matcher = regex.matcher(emailEdit.getText().toString());  
				
				if(emailEdit.getText().toString().length() > 0 && !matcher.matches()){
					emailEdit.setError(getString(R.string.format_error));
					emailEdit.requestFocus();
				}else{
					// A spinner with no selection reports a negative id; the click then does
					// nothing and shows no error.
					if(provinceSp.getSelectedItemId() < 0 || citySp.getSelectedItemId() < 0 
							|| zoneSp.getSelectedItemId() < 0){
						
					}else if(addressEdit.getText().toString().length() == 0){
						addressEdit.setError(getString(R.string.cannot_empty));
						addressEdit.requestFocus();
					}else{
						LogUitl.d("zone=============" + qus.get((int)zoneSp.getSelectedItemId()).name);
						try {
							// Sent as type 3602, so the reply comes back through the handler's
							// 3602 branch. Country is a fixed string, describe is always empty,
							// and province, city and area are the names at the spinners' selected
							// ids.
							JSONObject json1 = new JSONObject();
							json1.put("index", 0);
							json1.put("nickname", nickNameEdit.getText().toString());
							json1.put("country", "中国");
							json1.put("province", provinces.get((int)provinceSp.getSelectedItemId()).name);
							json1.put("city", citys.get((int)citySp.getSelectedItemId()).name);
							json1.put("area", qus.get((int)zoneSp.getSelectedItemId()).name);
							json1.put("home", addressEdit.getText().toString());
							// 0 for man and 1 otherwise, the same encoding the 3606 reply is read
							// with.
							json1.put("sex", manRadioBut.isChecked() ? 0 : 1);
							json1.put("mobilephone", mobilephoneEdit.getText().toString());
							json1.put("phone", phoneEdit.getText().toString());
							json1.put("email", emailEdit.getText().toString());
							json1.put("company", companyEdit.getText().toString());
							json1.put("profession", professionEdit.getText().toString());
							json1.put("position", positionEdit.getText().toString());
							json1.put("describe", "");
							json1.put("year", year);
							json1.put("month", month);
							json1.put("day", day);
							json1.put("subject", CommandEnum.sys.toString());
							
							JSONObject json2 = new JSONObject();
							json2.put("type", 3602);
							json2.put("values", json1);
							/**发送xmpp数据**/
							SendToProperty.sendToXmpp(json2.toString());
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
				}
			}
		}
	}
	

	/**
	 * Closes the database opened in onCreate and unregisters the handler, so later XMPP replies no
	 * longer reach this finished screen.
	 */
	protected void onDestroy() {
		super.onDestroy();
		db.close();
		xmpp.jsonHandler = null;
	};
}
