/*
 * Feeds a list with either user names or plain strings. A non-null Userentity list decides the
 * count, the items and the text, and the string array is used only when that list is null. Every
 * row is a freshly inflated health_one_textview, left-padded by 30 pixels and centered.
 */
package xhc.phone.ehome.health.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import xhc.phone.ehome.R;
import xhc.phone.ehome.health.entitys.Userentity;

public class StringAdapter extends BaseAdapter {
	/**
	 * This initial value is overwritten by the constructor; passing null selects string-array
	 * mode, in which strs must then be non-null.
	 */
	List<Userentity> list=new ArrayList<Userentity>();
	private Context context;
	String[] strs;
	public StringAdapter(Context context,List<Userentity> list,String[] str ){
		this.context=context;
		this.list=list;
		this.strs=str;
	}
	public int getCount() {		
		return list!=null?list.size():strs.length;
	}	
	public Object getItem(int position) {	
		return list!=null?list.get(position):strs[position];
	}	
	public long getItemId(int position) {
		return position;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater mInflater=null;
		if(mInflater==null){
			mInflater=LayoutInflater.from(context);
		}
		// convertView is ignored, so each call inflates a new row.
		View view = mInflater.inflate(R.layout.health_one_textview, null);
		TextView tv = (TextView) view.findViewById(R.id.tv_health_one_tv_item);
		if(list!=null){
			tv.setText(list.get(position).username);
			tv.setPadding(30, 0, 0, 0);
		}else{
			tv.setText(strs[position]);
			tv.setPadding(30,0,0,0);
		}
		tv.setGravity(Gravity.CENTER_HORIZONTAL);
		// This call replaces the gravity set just above, so the text ends up centered on both
		// axes.
		tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		return view;
	}
	
	

}
