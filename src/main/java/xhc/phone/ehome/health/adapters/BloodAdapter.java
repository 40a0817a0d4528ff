/*
 * Binds Bloodentity records to rows built from health_blood_item, reusing rows through a
 * ViewHolder kept in each view's tag. Each row shows getShow and getShu after their label strings
 * and a colon, getResult after the result label, and the record time on its own.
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
import xhc.phone.ehome.health.entitys.Bloodentity;

public class BloodAdapter extends BaseAdapter {
	LayoutInflater mInflater;
	List<Bloodentity> bloods;
	Context context;

	public BloodAdapter(Context context,List<Bloodentity> bloods) {
		mInflater = LayoutInflater.from(context);
		this.bloods=bloods;
		this.context=context;
	}

	@Override
	public int getCount() {
		return bloods.size();
	}

	@Override
	public Object getItem(int position) {
		return bloods.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the list position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// Inflation and the four lookups happen only for a new row; recycled rows reuse the cached
		// holder.
		if(convertView==null){
			vh=new ViewHolder();
			convertView=mInflater.inflate(R.layout.health_blood_item, null);
			vh.tv1=(TextView) convertView.findViewById(R.id.tv_health_blood_tv1);
			vh.tv2=(TextView) convertView.findViewById(R.id.tv_health_blood_tv2);
			vh.tv3=(TextView) convertView.findViewById(R.id.tv_health_blood_tv3);
			vh.tv4=(TextView) convertView.findViewById(R.id.tv_health_blood_tv4);
			convertView.setTag(vh);
		}else{
			vh=(ViewHolder) convertView.getTag();
		}
		vh.tv1.setText(new StringBuilder(context.getString(R.string.string_main_SYST)).append(": ").append(bloods.get(position).getShow()).toString());
		vh.tv2.setText(new StringBuilder(context.getString(R.string.string_main_DIAS)).append(": ").append(bloods.get(position).getShu()).toString());
		// Unlike the two lines above, no ": " separator is placed between the label and the
		// result.
		vh.tv3.setText(new StringBuilder(context.getString(R.string.result)).append(bloods.get(position).getResult()).toString());
		vh.tv4.setText(bloods.get(position).getTime());
		System.out.println("fdsfdadffffffffffffffffffffffffffffffffffffffffff");
		return convertView;
	}

	class ViewHolder {

		TextView tv1, tv2, tv3,tv4;
	}
}
