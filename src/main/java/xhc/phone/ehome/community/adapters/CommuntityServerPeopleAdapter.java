/*
 * Adapts a list of CommuntityPeopleInfo entries into rows showing a person's name, age, service
 * type, star rating and icon bitmap. getView inflates a row once, caches its views in a ViewHolder
 * tag and rebinds them for each position. The label text comes from string resources through
 * XHCApplication.getContext(), and the entry value is appended.
 */
package xhc.phone.ehome.community.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;

import xhc.phone.ehome.R;
import xhc.phone.ehome.community.entity.CommuntityPeopleInfo;
import xhc.phone.ehome.main.commons.XHCApplication;

/**
 * 好邻居列表属性
 */
public class CommuntityServerPeopleAdapter  extends BaseAdapter{
	
	LayoutInflater inflater;
	ArrayList<CommuntityPeopleInfo> communtitys;
	
	/**
	 * Stores the caller's list by reference; the adapter only reads it.
	 */
	public CommuntityServerPeopleAdapter(Context context,ArrayList<CommuntityPeopleInfo> communtitys) {
		inflater= LayoutInflater.from(context);
		this.communtitys = communtitys;
	}

	@Override
	public int getCount() {
		return communtitys.size();
	}

	@Override
	public Object getItem(int position) {
		return communtitys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A new row is inflated only when no recycled view is offered. Recycled rows carry their
		// holder in the tag.
		if(convertView == null){
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.community_server_people_item, null);
			vh.ageTv = (TextView)convertView.findViewById(R.id.tv_communtity_server_item_age);
			vh.iconIv = (ImageView)convertView.findViewById(R.id.iv_communtity_server_item_icon);
			vh.ratBar = (RatingBar)convertView.findViewById(R.id.ratingbar_communtity_server_item_rating);
			vh.serverTypeTv = (TextView)convertView.findViewById(R.id.tv_communtity_server_item_servertype);
			vh.usernameTv = (TextView)convertView.findViewById(R.id.tv_communtity_server_item_username);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder)convertView.getTag();
		}
		// For an entry with age 30, this shows the age label, then a colon, then 30.
		vh.ageTv.setText(XHCApplication.getContext().getString(R.string.age)+":"+communtitys.get(position).age);
		vh.iconIv.setImageBitmap(communtitys.get(position).bit);
		// The entry's star value is passed to the rating bar as is.
		vh.ratBar.setRating(communtitys.get(position).star);
		// Unlike name and age, no colon is put between the service type label and its value.
		vh.serverTypeTv.setText(XHCApplication.getContext().getString(R.string.server_type)+communtitys.get(position).serviceType);
		vh.usernameTv.setText(XHCApplication.getContext().getString(R.string.name)+":"+communtitys.get(position).name);
		return convertView;
	}
	
	class ViewHolder{
		public TextView usernameTv;
		public TextView serverTypeTv;
		public RatingBar ratBar; 
		public ImageView iconIv;
		public TextView ageTv;
	}


}
