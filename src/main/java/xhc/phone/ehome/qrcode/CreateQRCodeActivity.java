/*
 * Lists door stations for a QR code: onCreate starts a device search, reads all stored devices,
 * keeps those whose address has an underscore after its first character, and shows them in a grid.
 * Tapping one opens CreateQRCodeSharedActivity with that address as extra door_address; the back
 * text finishes the screen.
 */
package xhc.phone.ehome.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.sip.sipapp;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import xhc.phone.ehome.R;
import xhc.phone.ehome.talk.adapter.DeviceAdapter;
import xhc.phone.ehome.talk.bean.DeviceBean;
import xhc.phone.ehome.talk.business.DeviceBusiness;

/**
 * 开门二维码：列出对讲找到的门口机(地址带"_"的设备)，选一个后到CreateQRCodeSharedActivity生成并分享二维码
 */
public class CreateQRCodeActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	TextView backTv, titleTv;
	GridView doorGv;
	/**
	 * The same list the grid adapter shows, so a grid position indexes it directly in onItemClick.
	 */
	List<DeviceBean> doors = new ArrayList<DeviceBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.createqrcodeactivity);
		backTv = (TextView) findViewById(R.id.tv_top_back);
		titleTv = (TextView) findViewById(R.id.tv_top_title);
		titleTv.setText(getString(R.string.community_open));
		doorGv = (GridView) findViewById(R.id.gv_createqrcode_door);
		doorGv.setEmptyView(findViewById(R.id.tv_createqrcode_empty));
		sipapp.DeviceSearch();// 搜索局域网门口机，找到的由SipService.cb_found写入设备表
		for (DeviceBean device : new DeviceBusiness(this).selectAllDeviceInfo()) {
			// 门口机地址形如 "<sip>s<编号>_<小区>"
			if (device.getAddress() != null && device.getAddress().indexOf("_") > 0) {
				// A door without a name shows its address as the name.
				if (device.getName() == null || device.getName().length() == 0)
					device.setName(device.getAddress());
				doors.add(device);
			}
		}
		doorGv.setAdapter(new DeviceAdapter(doors));
		doorGv.setOnItemClickListener(this);
		backTv.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		startActivity(new Intent(this, CreateQRCodeSharedActivity.class).putExtra("door_address", doors.get(position).getAddress()));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.tv_top_back)
			finish();
	}
}
