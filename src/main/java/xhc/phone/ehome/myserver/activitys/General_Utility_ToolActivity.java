/*
 * Shows a grid of web tools, each pairing a label from string resources with a web address and an
 * icon bitmap. initView fills the urls list in a fixed order and registers each bitmap with
 * ResourceControl; onDestroy clears ResourceControl again. ToolAdapter draws one cell per entry,
 * and tapping a cell opens WebViewXhcActivity with that entry's address and label. onCreate sets
 * mInflater before attaching the adapter, so the grid never asks for a cell before the inflater
 * exists.
 */
package xhc.phone.ehome.myserver.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import xhc.phone.ehome.R;
import xhc.phone.ehome.home.activitys.WebViewXhcActivity;
import xhc.phone.ehome.main.utils.ImageTool;
import xhc.phone.ehome.voice.commons.ResourceControl;
import xhc.phone.ehome.voice.commons.ResourceUserInterface;

public class General_Utility_ToolActivity extends Activity implements
		ResourceUserInterface {
	TextView backTv;
	TextView titleTv;
	GridView toolsGv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_general_utility_toolactivity);
		// initView must run first: it finds toolsGv and fills urls, and the adapter attached below
		// needs both.
		initView();
		this.mInflater = LayoutInflater.from(this);
		toolsGv.setAdapter(new ToolAdapter());
	}

	private void initView() {
		backTv = (TextView) findViewById(R.id.tv_top_back);
		titleTv = (TextView) findViewById(R.id.tv_top_title);
		toolsGv = (GridView) findViewById(R.id.gv_my_general_utilitytools);
		// A gray selector marks the pressed cell.
		toolsGv.setSelector(new ColorDrawable(getResources().getColor(R.color.color_gray)));

		// Each block below builds one entry (label, web address and icon), then registers its
		// bitmap with ResourceControl so onDestroy can clear it. The order of the add calls is the
		// grid order, and the click handler looks entries up by that position.
		Tools tools1 = new Tools();
		tools1.name = getString(R.string.general_tool1);
		tools1.path = "http://d.tiantiantiao.com/item.aspx";
		tools1.mBitmap = ImageTool
				.readBitMap(R.drawable.general_tool_food_pice);
		// Registering right after decoding means each icon loaded here is covered by the clear
		// call in onDestroy.
		ResourceControl.getThis(this).register(tools1.mBitmap);
		urls.add(tools1);

		Tools tools2 = new Tools();
		tools2.name = getString(R.string.general_tool2);
		tools2.path = "http://m.meishij.net/html5/";
		tools2.mBitmap = ImageTool
				.readBitMap(R.drawable.general_tool_deliciousfood);
		ResourceControl.getThis(this).register(tools2.mBitmap);
		urls.add(tools2);

		Tools tools3 = new Tools();
		tools3.name = getString(R.string.general_tool3);
		tools3.path = "http://m.tvmao.com/";
		tools3.mBitmap = ImageTool.readBitMap(R.drawable.general_tool_tv);
		ResourceControl.getThis(this).register(tools3.mBitmap);
		urls.add(tools3);

		Tools tools4 = new Tools();
		tools4.name = getString(R.string.general_tool4);
		tools4.path = "http://m.ickd.cn/";
		tools4.mBitmap = ImageTool.readBitMap(R.drawable.general_tool_post);
		ResourceControl.getThis(this).register(tools4.mBitmap);
		urls.add(tools4);

		Tools tools5 = new Tools();
		tools5.name = getString(R.string.general_tool5);
		tools5.path = "http://m.ypk.99.com.cn";
		tools5.mBitmap = ImageTool.readBitMap(R.drawable.general_tool_drugs);
		ResourceControl.getThis(this).register(tools5.mBitmap);
		urls.add(tools5);

		Tools tools6 = new Tools();
		tools6.name = getString(R.string.general_tool6);
		tools6.path = "http://tel.911cha.com";
		tools6.mBitmap = ImageTool.readBitMap(R.drawable.general_tool_tel);
		ResourceControl.getThis(this).register(tools6.mBitmap);
		urls.add(tools6);

		Tools tools7 = new Tools();
		tools7.name = getString(R.string.general_tool7);
		tools7.path = "http://caipiao.163.com/m/search.jsp";
		tools7.mBitmap = ImageTool.readBitMap(R.drawable.general_tool_lottery);
		ResourceControl.getThis(this).register(tools7.mBitmap);
		urls.add(tools7);

		Tools tools8 = new Tools();
		tools8.name = getString(R.string.general_tool8);
		tools8.path = "http://yikuaiqu.com";
		tools8.mBitmap = ImageTool
				.readBitMap(R.drawable.general_tool_scenicspots);
		ResourceControl.getThis(this).register(tools8.mBitmap);
		urls.add(tools8);

		Tools tools9 = new Tools();
		tools9.name = getString(R.string.general_tool9);
		// This address carries its own query string, which reaches the web view unchanged.
		tools9.path = "http://m.zhuna.cn/?agent_id=2763582";
		tools9.mBitmap = ImageTool.readBitMap(R.drawable.general_tool_hotel);
		ResourceControl.getThis(this).register(tools9.mBitmap);
		urls.add(tools9);

		Tools tools10 = new Tools();
		tools10.name = getString(R.string.general_tool10);
		tools10.path = "http://m.wap.soso.com/app/flight/index.jsp?g_ut=3&biz=newHome";
		tools10.mBitmap = ImageTool.readBitMap(R.drawable.general_tool_fly);
		ResourceControl.getThis(this).register(tools10.mBitmap);
		urls.add(tools10);

		Tools tools11 = new Tools();
		tools11.name = getString(R.string.general_tool11);
		tools11.path = "http://12308.com/";
		tools11.mBitmap = ImageTool.readBitMap(R.drawable.general_tool_bus);
		ResourceControl.getThis(this).register(tools11.mBitmap);
		urls.add(tools11);

		Tools tools12 = new Tools();
		tools12.name = getString(R.string.general_tool12);
		tools12.path = "http://lieche.m.58.com/";
		tools12.mBitmap = ImageTool.readBitMap(R.drawable.general_tool_train);
		ResourceControl.getThis(this).register(tools12.mBitmap);
		urls.add(tools12);

		Tools tools13 = new Tools();
		tools13.name = getString(R.string.general_tool13);
		tools13.path = "http://idquery.duapp.com/index.php?mobi=true";
		tools13.mBitmap = ImageTool.readBitMap(R.drawable.general_tool_card);
		ResourceControl.getThis(this).register(tools13.mBitmap);
		urls.add(tools13);

		Tools tools14 = new Tools();
		tools14.name = getString(R.string.general_tool14);
		tools14.path = "http://www.aneee.com/wap.html";
		tools14.mBitmap = ImageTool.readBitMap(R.drawable.general_tool_illegal);
		ResourceControl.getThis(this).register(tools14.mBitmap);
		urls.add(tools14);

		Tools tools15 = new Tools();
		tools15.name = getString(R.string.general_tool15);
		tools15.path = "http://m.showji.com/";
		tools15.mBitmap = ImageTool
				.readBitMap(R.drawable.general_tool_phoneaddress);
		ResourceControl.getThis(this).register(tools15.mBitmap);
		// Fifteen entries in all, and the grid shows one cell for each.
		urls.add(tools15);

		// The back text closes the activity.
		backTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		toolsGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Puts the entry's address under "uri" and its label under "name". The position
				// maps straight into urls because the adapter serves the same list in the same
				// order.
				startActivity(new Intent(General_Utility_ToolActivity.this,
						WebViewXhcActivity.class)
						.putExtra("uri", urls.get(position).path).putExtra("name",
								urls.get(position).name));
			}
		});
	}

	/**
	 * Although declared below initView, this field is initialized when the activity is
	 * constructed, before onCreate, so urls already exists when initView fills it.
	 */
	ArrayList<Tools> urls = new ArrayList<Tools>();
	/**
	 * Set in onCreate and set to null in onDestroy; getView needs it to be non-null.
	 */
	LayoutInflater mInflater;

	/**
	 * Reads urls and mInflater from the enclosing activity instead of holding its own copies.
	 */
	class ToolAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public Object getItem(int position) {
			return urls.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new cell on every call without reusing convertView, and passes no parent
			// to inflate.
			View convertView1 = mInflater.inflate(
					R.layout.my_general_utilitytool_item, null);
			TextView pathTv = (TextView) convertView1
					.findViewById(R.id.tv_my_generalutilitytool_item);
			ImageView iv = (ImageView) convertView1
					.findViewById(R.id.iv_my_generalutilitytool_item);
			pathTv.setText(urls.get(position).name);
			// Shows the bitmap decoded in initView; the adapter decodes nothing itself.
			iv.setImageBitmap(urls.get(position).mBitmap);
			return convertView1;
		}
	}

	/**
	 * One grid entry: label, web address and icon bitmap.
	 */
	class Tools {
		public String name;
		public String path;
		public Bitmap mBitmap;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both steps run after super.onDestroy. The clear call is the counterpart of the register
		// calls in initView.
		mInflater = null;
		ResourceControl.getThis(this).clear();
	}
}
