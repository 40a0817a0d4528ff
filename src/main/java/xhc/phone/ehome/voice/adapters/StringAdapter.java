/*
 * Shows a list of centered one-line texts taken from a List<String>, or from a String array when
 * the list is null. getCount, getItem and getView check the list in the same way, so a non-null
 * list always takes precedence over the array.
 */
package xhc.phone.ehome.voice.adapters;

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

public class StringAdapter extends BaseAdapter{
	
	private Context context;
	/**
	 * The initial empty list is replaced in the constructor; passing null switches the adapter to
	 * strs.
	 */
	List<String> list = new ArrayList<String>();
	String[] strs;
	
	public StringAdapter(Context context,List<String> list, String[] strs) {
		this.context = context;
		this.list = list;
		this.strs = strs;
	}
	
	public int getCount() {	//ADAPTER中方法,计算LIST中有几项
		// If both list and strs are null, strs.length throws a NullPointerException.
		return list != null ? list.size() : strs.length;
	}

	public Object getItem(int position) {
		return list != null ? list.get(position) : strs[position];//获得其中一项
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not used, and a new row is inflated on every call.
		View view = null;
		if(view==null){
			LayoutInflater inflater = null;
			if(inflater==null){
				inflater = LayoutInflater.from(context);
			}
			view = inflater.inflate(R.layout.one_textview, null);//设置ITEM中View的布局，也就是要画的界面
			
			TextView tv = (TextView)view.findViewById(R.id.tv_one_tv_item);
			if(list != null) {
				tv.setText(list.get(position));  
			} else {
				tv.setText(strs[position]);
			}
			// Centered on both axes.
			tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			
		}
		return view;
	}
}
