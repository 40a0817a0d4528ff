/*
 * Fills a grid with cells from FriendInfo items, each showing the same fixed drawable and the
 * friend's nickName. Views are recycled through a ViewHome tag holding the cell's ImageView and
 * TextView. items must be non-null, because getCount reads its size directly.
 */
package xhc.phone.ehome.smarthome.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import xhc.phone.ehome.R;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.main.utils.ImageTool;
import xhc.phone.ehome.voice.entitys.FriendInfo;

public class GVAllAdapter extends BaseAdapter{
	
	ArrayList<FriendInfo>items;

	public GVAllAdapter(ArrayList<FriendInfo> items) {
		this.items=items;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHome vh;
		if(convertView==null){
			vh=new ViewHome();
			convertView=LayoutInflater.from(XHCApplication.getContext()).inflate(R.layout.imageviewtextview, null);
			vh.iv=(ImageView)convertView.findViewById(R.id.iv_main_item);
			vh.tv=(TextView)convertView.findViewById(R.id.tv_main_item);
			convertView.setTag(vh);
		}else{
			vh=(ViewHome) convertView.getTag();
		}
		// The image does not depend on position, so every cell decodes the same main_smarthome_box
		// drawable each time it is bound.
		vh.iv.setImageBitmap(ImageTool.readBitMap(R.drawable.main_smarthome_box));
		vh.tv.setText(items.get(position).nickName);
		return convertView;
	}

	class ViewHome{
		ImageView iv;
		TextView tv;
	}
}
