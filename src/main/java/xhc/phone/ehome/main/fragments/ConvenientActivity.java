package xhc.phone.ehome.main.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;

import xhc.phone.ehome.R;
import xhc.phone.ehome.baidusdk.PoiSearchActivity;
import xhc.phone.ehome.main.adapters.MianItemAdapter;
import xhc.phone.ehome.main.entitys.MainItemInfo;
import xhc.phone.ehome.main.utils.ImageTool;
import xhc.phone.ehome.voice.commons.ResourceControl;
import xhc.phone.ehome.voice.commons.ResourceUserInterface;

public class ConvenientActivity extends Activity implements AdapterView.OnItemClickListener,ResourceUserInterface {
	TextView backTv,titleTv;
	GridView itemsGv;
	ArrayList<MainItemInfo> items =new ArrayList<MainItemInfo>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.convenientfragment);
		itemsGv = (GridView) findViewById(R.id.gv_main_convenient);
		itemsGv.setOnItemClickListener(this);
		backTv = (TextView) findViewById(R.id.tv_top_back);
		titleTv = (TextView) findViewById(R.id.tv_top_title);
		titleTv.setText(getString(R.string.my_setting4));
		backTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		if(items.size()==0){
			init();
		}
		itemsGv.setAdapter(new MianItemAdapter(items));
	}
	
	/**
	 * 便民功能
	 */
	private void init(){
		MainItemInfo item1 = new MainItemInfo();
		Bitmap bm = ImageTool.readBitMap(R.drawable.main_conv_movie);
		ResourceControl.getThis(this).register(bm);
		item1.icongen = new BitmapDrawable(getResources(),bm);
		item1.name = getString(R.string.main_conv_movie);
		item1.gvxmppName = "电影院";
		items.add(item1);
		MainItemInfo item2 = new MainItemInfo();
		bm = ImageTool.readBitMap(R.drawable.main_conv_food);
		ResourceControl.getThis(this).register(bm);
		item2.icongen = new BitmapDrawable(getResources(),bm);
		item2.name = getString(R.string.main_conv_food);
		item2.gvxmppName = "美食";
		items.add(item2);
		MainItemInfo item3 = new MainItemInfo();
		bm = ImageTool.readBitMap(R.drawable.main_conv_cultivate);
		ResourceControl.getThis(this).register(bm);
		item3.icongen = new BitmapDrawable(getResources(),bm);
		item3.name = getString(R.string.main_conv_cultivate);
		item3.gvxmppName = "培训";
		items.add(item3);
		MainItemInfo item4 = new MainItemInfo();
		bm = ImageTool.readBitMap(R.drawable.main_conv_housekeeping);
		ResourceControl.getThis(this).register(bm);
		item4.icongen = new BitmapDrawable(getResources(),bm);
		item4.name = getString(R.string.main_conv_housekeeping);
		item4.gvxmppName = "家政";
		items.add(item4);
		MainItemInfo item5 = new MainItemInfo();
		bm = ImageTool.readBitMap(R.drawable.main_conv_maintain);
		ResourceControl.getThis(this).register(bm);
		item5.icongen = new BitmapDrawable(getResources(),bm);
		item5.name = getString(R.string.main_conv_maintain);
		item5.gvxmppName = "维修";
		items.add(item5);
		MainItemInfo item6 = new MainItemInfo();
		bm = ImageTool.readBitMap(R.drawable.main_conv_li);
		ResourceControl.getThis(this).register(bm);
		item6.icongen = new BitmapDrawable(getResources(),bm);
		item6.name = getString(R.string.main_conv_li);
		item6.gvxmppName = "丽人";
		items.add(item6);
		MainItemInfo item7 = new MainItemInfo();
		bm = ImageTool.readBitMap(R.drawable.main_conv_foot);
		ResourceControl.getThis(this).register(bm);
		item7.icongen = new BitmapDrawable(getResources(),bm);
		item7.name = getString(R.string.main_conv_foot);
		item7.gvxmppName = "足浴";
		items.add(item7);
		MainItemInfo item8 = new MainItemInfo();
		bm = ImageTool.readBitMap(R.drawable.main_conv_ie_work);
		ResourceControl.getThis(this).register(bm);
		item8.icongen = new BitmapDrawable(getResources(),bm);
		item8.name = getString(R.string.main_conv_ie_work);
		item8.gvxmppName = "网上营业厅";
		items.add(item8);
		MainItemInfo item9 = new MainItemInfo();
		bm = ImageTool.readBitMap(R.drawable.main_conv_shopping);
		ResourceControl.getThis(this).register(bm);
		item9.icongen = new BitmapDrawable(getResources(),bm);
		item9.name = getString(R.string.main_conv_shopping);
		item9.gvxmppName = "商场";
		items.add(item9);
		MainItemInfo item10 = new MainItemInfo();
		bm = ImageTool.readBitMap(R.drawable.main_conv_pit);
		ResourceControl.getThis(this).register(bm);
		item10.icongen = new BitmapDrawable(getResources(),bm);
		item10.name = getString(R.string.main_conv_pit);
		item10.gvxmppName = "宠物";
		items.add(item10);
		MainItemInfo item11 = new MainItemInfo();
		bm = ImageTool.readBitMap(R.drawable.main_conv_trip);
		ResourceControl.getThis(this).register(bm);
		item11.icongen = new BitmapDrawable(getResources(),bm);
		item11.name = getString(R.string.main_conv_trip);
		item11.gvxmppName = "旅游";
		items.add(item11);
		MainItemInfo item12 = new MainItemInfo();
		bm = ImageTool.readBitMap(R.drawable.main_conv_move_house);
		ResourceControl.getThis(this).register(bm);
		item12.icongen = new BitmapDrawable(getResources(),bm);
		item12.name = getString(R.string.main_conv_move_house);
		item12.gvxmppName = "搬家公司";
		items.add(item12);
		MainItemInfo item13 = new MainItemInfo();
		bm = ImageTool.readBitMap(R.drawable.main_conv_morning);
		ResourceControl.getThis(this).register(bm);
		item13.icongen = new BitmapDrawable(getResources(),bm);
		item13.name = getString(R.string.main_conv_morning);
		item13.gvxmppName = "早教";
		items.add(item13);
		MainItemInfo item14 = new MainItemInfo();
		bm = ImageTool.readBitMap(R.drawable.main_conv_chemist);
		ResourceControl.getThis(this).register(bm);
		item14.icongen = new BitmapDrawable(getResources(),bm);
		item14.name = getString(R.string.main_conv_chemist);
		item14.gvxmppName = "药店";
		items.add(item14);
		MainItemInfo item15 = new MainItemInfo();
		bm = ImageTool.readBitMap(R.drawable.main_conv_house);
		ResourceControl.getThis(this).register(bm);
		item15.icongen = new BitmapDrawable(getResources(),bm);
		item15.name = getString(R.string.main_conv_house);
		item15.gvxmppName = "房产";
		items.add(item15);
		MainItemInfo item16 = new MainItemInfo();
		bm = ImageTool.readBitMap(R.drawable.main_conv_bank);
		ResourceControl.getThis(this).register(bm);
		item16.icongen = new BitmapDrawable(getResources(),bm);
		item16.name = getString(R.string.main_conv_bank);
		item16.gvxmppName = "银行";
		items.add(item16);
		MainItemInfo item17 = new MainItemInfo();
		bm = ImageTool.readBitMap(R.drawable.main_conv_hospital);
		ResourceControl.getThis(this).register(bm);
		item17.icongen = new BitmapDrawable(getResources(),bm);
		item17.name = getString(R.string.main_conv_hospital);
		item17.gvxmppName = "医院";
		items.add(item17);
		MainItemInfo item18 = new MainItemInfo();
		bm = ImageTool.readBitMap(R.drawable.main_conv_bus);
		ResourceControl.getThis(this).register(bm);
		item18.icongen = new BitmapDrawable(getResources(),bm);
		item18.name = getString(R.string.main_conv_bus);
		item18.gvxmppName = "客运中心";
		items.add(item18);
		MainItemInfo item19= new MainItemInfo();
		bm = ImageTool.readBitMap(R.drawable.main_conv_more);
		ResourceControl.getThis(this).register(bm);
		item19.icongen = new BitmapDrawable(getResources(),bm);
		item19.name = getString(R.string.main_conv_more);
		item19.gvxmppName = "more";
		items.add(item19);
	}
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
		boolean isOpenLocal = Settings.Secure.isLocationProviderEnabled(getContentResolver(), "gps");//判断GPS模块是否开启
		if (!isOpenLocal) {
			AlertDialog.Builder dialog = new AlertDialog.Builder(ConvenientActivity.this);
			dialog.setMessage(R.string.open_gps1);
			dialog.setPositiveButton(getString(R.string.ok),new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0,int arg1) {
					Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);//跳转到系统定位设置页面
					startActivity(intent);
				}
			});
			dialog.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					startActivity(new Intent(ConvenientActivity.this, PoiSearchActivity.class).putExtra("poi", items.get(position).gvxmppName));
				}
			});
			dialog.create().show();
		}else{
			startActivity(new Intent(ConvenientActivity.this, PoiSearchActivity.class).putExtra("poi", items.get(position).gvxmppName));
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		ResourceControl.getThis(this).clear();
	}

}
