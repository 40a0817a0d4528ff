/*
 * Lists products for the category name passed in the "productName" extra. The adapter is built
 * over the empty list, getData then adds sample items and notifies it. Tapping a row opens the
 * detail screen. Tapping the search text opens MallSearchActivity with that text.
 */
package xhc.phone.ehome.mall.activitys;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import xhc.phone.ehome.R;
import xhc.phone.ehome.mall.adapters.ProductListAdapter;
import xhc.phone.ehome.mall.entitys.MallProductInfo;

/**
 * 商品列表
 */
public class MallProductListActivity extends Activity implements OnClickListener {
	/**
	 * 搜索框
	 */
	TextView nameEdit;
	/**
	 * 商品列表
	 */
	ListView listLv;
	/**
	 * 适配器
	 */
	ProductListAdapter productAdapter;
	/**
	 * 商品信息
	 */
	ArrayList<MallProductInfo> lists = new ArrayList<MallProductInfo>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mall_productlistactivity);
		// Created before getData adds items; the rows only appear after notifyDataSetChanged.
		productAdapter = new ProductListAdapter(this,lists);

		init();
		setListener();
		getData();
	}
	private void init() {
		nameEdit = (TextView) findViewById(R.id.tv_mall_productlist_search);
		// With no "productName" extra the box shows empty text.
		nameEdit.setText((this.getIntent().getStringExtra("productName")));
		listLv = (ListView) findViewById(R.id.lv_mall_productlist);
		listLv.setAdapter(productAdapter);
		listLv.setSelector(new ColorDrawable(0));
	}
	private void getData() {
		//测试数据
		MallProductInfo mpi = new MallProductInfo();
		mpi.name = "手机包邮送货到家你要不要，不要钱的肯定要了deeeeeeeeeeeeeeeeeee是不是呀";
		mpi.path = "万科";
		mpi.price=123F;
		mpi.sellCount=500;
		// The same object is added five times, so all five rows show identical data and a change
		// to mpi would show in every row.
		lists.add(mpi);
		lists.add(mpi);
		lists.add(mpi);
		lists.add(mpi);
		lists.add(mpi);
		productAdapter.notifyDataSetChanged();
	}
	private void setListener() {
		nameEdit.setOnClickListener(this);
		listLv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The position is not passed on; every row opens the same detail screen.
				startActivity(new Intent(MallProductListActivity.this,MallProductDetailsActivity.class))	;

			}
		});

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_mall_productlist_search:
			// Sends the current box text as "searchName" with request code 0.
			startActivityForResult(new Intent(this, MallSearchActivity.class)
			.putExtra("searchName", nameEdit.getText().toString()), 0);
			break;
		default:
			break;
		}

	}

}
