/*
 * Shows the product detail layout; its one wired control, the cart icon, opens
 * MallShopingCarActivity.
 */
package xhc.phone.ehome.mall.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import xhc.phone.ehome.R;

/**
 * 商品展示界面
 */
public class MallProductDetailsActivity extends Activity implements OnClickListener {
	/**
	 * 购物车
	 */
	ImageView carIv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.mall_product_details_activity);
		initView();
		setListener();

	}

	private void initView() {
		carIv = (ImageView)findViewById(R.id.iv_mall_shopingcar);
	}

	/**
	 * Must follow initView, which assigns carIv.
	 */
	private void setListener() {
		carIv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_mall_shopingcar:
			startActivity(new Intent(this, MallShopingCarActivity.class));
			break;
		default:
			break;
		}

	}

}
