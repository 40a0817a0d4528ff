/*
 * Shows the shopping cart layout and binds its views to fields.
 */
package xhc.phone.ehome.mall.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import xhc.phone.ehome.R;
import xhc.phone.ehome.mall.entitys.MallCarProductInfo;

/**
 * 购物车列表
 */
public class MallShopingCarActivity extends Activity implements OnClickListener {
	TextView backTv;
	TextView editSwitchTv, countTv;
	ListView listview;
	Button settleAccoutnBut;
	CheckBox allCheckBox;
	
	/**
	 * Cart entries; it starts empty.
	 */
	ArrayList<MallCarProductInfo> carList = new ArrayList<MallCarProductInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mall_shopingcaractivity);
		ininView();

	}

	/**
	 * Must run after setContentView, because findViewById searches the inflated layout; until then
	 * every view field is null.
	 */
	private void ininView() {
		backTv = (TextView) findViewById(R.id.tv_top_back);
		listview = (ListView) findViewById(R.id.lv_mall_shopingcar);
		editSwitchTv = (TextView) findViewById(R.id.tv_mall_shopingcar_editswitch);
		settleAccoutnBut = (Button) findViewById(R.id.butt_mall_shopingcar_settle_accounts);
		countTv = (TextView) findViewById(R.id.tv_mall_shopingcar_total);
		allCheckBox = (CheckBox) findViewById(R.id.checkBox_mall_shopingcar_all);
	}

	@Override
	public void onClick(View v) {

	}

}
