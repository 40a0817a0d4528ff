/*
 * Lets the user pick an expiry date and hour, then builds an encrypted QR code for one door unit
 * and opens the share sheet for it. initView presets the pickers to two hours from now. The share
 * button runs createQTCode, which copies the picked date and hour into cal, encrypts a JSON
 * payload with the door key from KeysUtil, and renders and saves a 300-pixel image. onClick then
 * passes that bitmap and file path to XHCAlart.shareImage.
 */
package xhc.phone.ehome.qrcode;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.garralin.sbh.tool.lists.logcats.LogUitl;

import java.util.Calendar;

import org.json.JSONObject;

import xhc.phone.ehome.R;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.main.utils.ImageTool;
import xhc.phone.ehome.talk.utils.ToastUtil;
import xhc.smarthome.XHC_Aes;

public class CreateQRCodeSharedActivity extends Activity implements
		View.OnClickListener, IWXAPIEventHandler {
	TextView backTv, titleTv;
	Button sharedButt;
	DatePicker datePicker;
	NumberPicker numberPicker;
	/**
	 * Only year, month, day and hour are overwritten later, so minutes and seconds stay at the
	 * activity's creation time.
	 */
	Calendar cal = Calendar.getInstance();
	Bitmap mBitmap;
	String door_address;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.createqrcodesharedactivity);
		// A missing extra makes KeysUtil.getKey return null, so createQTCode shows an error
		// instead of a code.
		door_address = getIntent().getStringExtra("door_address");
		initView();
	}

	private void initView() {
		// 获取返回按钮的实例
		backTv = (TextView) this.findViewById(R.id.tv_top_back);
		// 获取title实例
		titleTv = (TextView) this.findViewById(R.id.tv_top_title);
		titleTv.setText(getString(R.string.share));
		sharedButt = (Button) this.findViewById(R.id.butt_createqrcode_code_shared);
		datePicker = (DatePicker) this.findViewById(R.id.datePicker_createcodesshared);
		numberPicker = (NumberPicker) this.findViewById(R.id.numberPicker_createcodesshared);
		numberPicker.setMaxValue(23);
		numberPicker.setMinValue(0);
		// A copy keeps cal untouched; adding two hours may cross midnight, e.g. 23:30 sets the
		// next date and hour 1.
		Calendar defaultEnd = (Calendar) cal.clone();
		defaultEnd.add(Calendar.HOUR_OF_DAY, 2);
		datePicker.updateDate(defaultEnd.get(Calendar.YEAR), defaultEnd.get(Calendar.MONTH),
				defaultEnd.get(Calendar.DAY_OF_MONTH));
		numberPicker.setValue(defaultEnd.get(Calendar.HOUR_OF_DAY));

		backTv.setOnClickListener(this);
		sharedButt.setOnClickListener(this);

	}

	@Override
	public void onReq(BaseReq arg0) {

	}

	@Override
	public void onResp(BaseResp arg0) {

	}

	// 点击事件的监听
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_top_back:
			finish();
			break;
		case R.id.butt_createqrcode_code_shared:
			createQTCode();
			// If createQTCode caught an exception, mBitmap is null and shareImage only logs.
			XHCAlart.shareImage(this,mBitmap,"/mnt/sdcard/bechamp/pics/xhcqtcode.jpeg");
			
			break;

		}

	}

	private void createQTCode() {
		try {
			cal.set(Calendar.YEAR, datePicker.getYear());
			cal.set(Calendar.MONTH, datePicker.getMonth());
			cal.set(Calendar.DAY_OF_MONTH, datePicker.getDayOfMonth());
			cal.set(Calendar.HOUR_OF_DAY, numberPicker.getValue());
			JSONObject jsonO = new JSONObject();
		    jsonO.put("type",2022);	
		    jsonO.put("username", XHCApplication.getVoiceLoginUser());
			// Expiry in whole seconds since the epoch.
			jsonO.put("end_time", cal.getTimeInMillis() / 1000);
		    String key=KeysUtil.getKey(door_address);
			if(key!=null){
				LogUitl.d("key created");
				mBitmap = CreateQRCodeUtil.createQRCode(XHC_Aes.setEncodeByKey(
						jsonO.toString(), key), 300,qtcodeDetaied(cal));// 生成二维码图片，大小为300*300
				 ImageTool.savePNG_After(mBitmap, "/mnt/sdcard/bechamp/pics/xhcqtcode.jpeg");
			}else{
	            ToastUtil.TextToast(this,getString(R.string.qrcreate_error));
			}

		} catch (Exception e) {
			LogUitl.d("create qrcode failed: " + e);
			mBitmap = null;
			ToastUtil.TextToast(this,getString(R.string.qrcreate_error));
		}

	}
	/**
	 * MONTH is zero-based, so month 0, day 5, hour 14 yields the disable text followed by 1-5
	 * 14:00.
	 */
	private String qtcodeDetaied(Calendar cal){
		StringBuffer sb=new StringBuffer();
		sb.append(getString(R.string.qrcode_disable));
		sb.append(" ");
		sb.append(cal.get(Calendar.MONTH)+1);
		sb.append("-");
		sb.append(cal.get(Calendar.DAY_OF_MONTH));
		sb.append(" ");
		sb.append(cal.get(Calendar.HOUR_OF_DAY));
		sb.append(":00");
		return sb.toString();
		
	}

	protected void onDestroy() {
		super.onDestroy();
		// Sharing to WeChat recycles this bitmap, so the check avoids a second recycle.
		if (mBitmap != null && !mBitmap.isRecycled())
			mBitmap.recycle();
	}

}
