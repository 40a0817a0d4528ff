/*
 * Binds a list of MallProductInfo records to list rows. Each row is inflated from
 * mall_productlist_item once, its child views are cached in a ViewHolder stored as the row's tag,
 * and getView fills them from the record at that position. The adapter keeps the list it was given
 * rather than a copy of its own, so changes to that list show after notifyDataSetChanged.
 */
package xhc.phone.ehome.mall.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import xhc.phone.ehome.R;
import xhc.phone.ehome.mall.entitys.MallProductInfo;

// 商品列表部分
public class ProductListAdapter extends BaseAdapter {

	/**
	 * Holds a row's child views so a recycled row skips the findViewById lookups.
	 */
	class ViewHolder {
		TextView nameTv; // 商品名称
		TextView priceTv; // 商品价格
		TextView addressTv; // 商品归属的网站地址
		TextView sellTv; // 月售数量
		ImageView icon; // 商品小图标
	}

	LayoutInflater mInflater;

	ArrayList<MallProductInfo> lists;
	Context context;

	public ProductListAdapter(Context context, ArrayList<MallProductInfo> lists) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so an id follows the slot, not the product, when the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder vh;

		// A null convertView means no row is free for reuse; otherwise the holder saved in the
		// row's tag is taken back.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = mInflater.inflate(R.layout.mall_productlist_item,
					null);
			vh.addressTv = (TextView) convertView
					.findViewById(R.id.tv_mall_productlist_item_address);
			vh.icon = (ImageView) convertView
					.findViewById(R.id.iv_mall_productlist_item);
			vh.nameTv = (TextView) convertView
					.findViewById(R.id.tv_mall_productlist_item_name);
			vh.priceTv = (TextView) convertView
					.findViewById(R.id.tv_mall_productlist_item_price);
			vh.sellTv = (TextView) convertView
					.findViewById(R.id.tv_mall_productlist_item_sell);
			// The tag is the only link from a recycled row back to its holder, and the else branch
			// below depends on it.
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		vh.addressTv.setText(lists.get(position).path);
		// Every row gets the same drawable; the record's iconPath is not read here.
		vh.icon.setImageResource(R.drawable.ic_launcher);
		// The float price and the int sell count each go in as the format argument of a string
		// resource, so the wording and decimals come from the resource.
		vh.priceTv.setText(context.getString(
				R.string.mall_product_price_sale, lists.get(position).price));
		vh.sellTv.setText(context.getString(R.string.mall_product_1,
				lists.get(position).sellCount));
		vh.nameTv.setText(lists.get(position).name);
		return convertView;
	}
}
