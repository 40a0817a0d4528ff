/*
 * Binds a list of AdiposeEntity readings to list rows built from health_adipose_item, each with
 * eight text views. A ViewHolder stored in the row's tag caches the view lookups, so recycled rows
 * skip findViewById. Each line is a label string, then an optional unit string, then the value.
 * Six of the values are divided by 10.0 before display, while visceral fat and kcal are shown as
 * stored.
 */
package xhc.phone.ehome.health.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import xhc.phone.ehome.R;
import xhc.phone.ehome.health.entitys.AdiposeEntity;

public class AdiposeAdapter extends BaseAdapter {
	/**
	 * Held by reference, so changes the caller makes appear after notifyDataSetChanged.
	 */
	List<AdiposeEntity> lists ;
	Context context;
	LayoutInflater mInflater;
	public AdiposeAdapter(Context context,List<AdiposeEntity> lists){
		this.lists=lists;
		this.context=context;
		mInflater=LayoutInflater.from(context);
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// Inflation and lookups happen only when no recycled view is offered.
		if(convertView==null){
			vh=new ViewHolder();
			convertView=mInflater.inflate(R.layout.health_adipose_item, null);
			vh.tv1=(TextView) convertView.findViewById(R.id.tv_health_adipose_tv1);
			vh.tv2=(TextView) convertView.findViewById(R.id.tv_health_adipose_tv2);
			vh.tv3=(TextView) convertView.findViewById(R.id.tv_health_adipose_tv3);
			vh.tv4=(TextView) convertView.findViewById(R.id.tv_health_adipose_tv4);
			vh.tv5=(TextView) convertView.findViewById(R.id.tv_health_adipose_tv5);
			vh.tv6=(TextView) convertView.findViewById(R.id.tv_health_adipose_tv6);
			vh.tv7=(TextView) convertView.findViewById(R.id.tv_health_adipose_tv7);
			vh.tv8=(TextView) convertView.findViewById(R.id.tv_health_adipose_tv8);
			convertView.setTag(vh);
		}else{
			vh=(ViewHolder) convertView.getTag();
		}
		// Dividing by 10.0 produces a double for display; for example, a stored weight of 655
		// shows as 65.5 and 600 as 60.0.
		vh.tv1.setText(new StringBuilder(context.getString(R.string.weightStr)).append(lists.get(position).getWeight()/10.0).toString());
		vh.tv2.setText(new StringBuilder(context.getString(R.string.bmi)).append(lists.get(position).getBmi()/10.0).toString());
		// Here the unit text comes before the number, giving label, unit and value in that order.
		vh.tv3.setText(new StringBuilder(context.getString(R.string.adipose_rate)).append(context.getString(R.string.unit_rate)).append(lists.get(position).getFat()/10.0).toString());
		vh.tv4.setText(new StringBuilder(context.getString(R.string.water)).append(context.getString(R.string.unit_rate)).append(lists.get(position).getWater()/10.0).toString());
		vh.tv5.setText(new StringBuilder(context.getString(R.string.muscle)).append(context.getString(R.string.unit_kg)).append(lists.get(position).getMuscle()/10.0).toString());
		vh.tv6.setText(new StringBuilder(context.getString(R.string.bone)).append(context.getString(R.string.unit_kg)).append(lists.get(position).getBone()/10.0).toString());
		// Visceral fat and kcal skip the division and appear as raw numbers.
		vh.tv7.setText(new StringBuilder(context.getString(R.string.visceral_fat)).append(lists.get(position).getViscera()).toString());
		vh.tv8.setText(new StringBuilder(context.getString(R.string.kcal)).append(context.getString(R.string.unit_kcal)).append(lists.get(position).getKcal()).toString());
		return convertView;
	}
	class ViewHolder{
		TextView tv1,tv2,tv3,tv4,tv5,tv6,tv7,tv8;
	}
}
