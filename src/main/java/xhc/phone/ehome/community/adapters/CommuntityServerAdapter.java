/*
 * Adapts a list of CommunityServerInfo records into rows of the service record list. getView
 * reuses recycled rows through a ViewHolder stored in the row's tag, then fills seven text fields
 * from the record at that position. The numeric state is turned into a display name by
 * CommunityServerState.getStateNameByState. The list is held by reference, so the caller changes
 * it and then notifies the adapter.
 */
package xhc.phone.ehome.community.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import xhc.phone.ehome.R;
import xhc.phone.ehome.community.CommunityServerState;
import xhc.phone.ehome.community.entity.CommunityServerInfo;

/**
 * 服务记录属性
 */
public class CommuntityServerAdapter extends BaseAdapter{
	
	LayoutInflater inflater;
	ArrayList<CommunityServerInfo> communtitys;

	/**
	 * Keeps the caller's list rather than a copy, so later changes to it show up after a data-set
	 * notification.
	 */
	public CommuntityServerAdapter(Context context,ArrayList<CommunityServerInfo> communtitys) {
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
		// Rows have no stable id, so the position serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A null convertView means a new row: inflate it and cache its child views in the tag.
		// Otherwise the cached holder is reused and findViewById is skipped.
		if(convertView==null){
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.community_server_list_item, null);
			vh.usernameTv = (TextView)convertView.findViewById(R.id.tv_communtity_server_item_username);
			vh.addressTv = (TextView)convertView.findViewById(R.id.tv_communtity_server_item_address);
			vh.stateTv = (TextView)convertView.findViewById(R.id.tv_communtity_server_item_state);
			vh.timeTv = (TextView)convertView.findViewById(R.id.tv_communtity_server_item_time);
			vh.leaveTv = (TextView)convertView.findViewById(R.id.tv_communtity_server_item_leave);
			vh.peopleTv = (TextView)convertView.findViewById(R.id.tv_communtity_server_item_people);
			vh.communityNameTv = (TextView)convertView.findViewById(R.id.tv_communtity_server_item_communityname);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder)convertView.getTag();
		}
		// The row's username view displays the record's title field, not a user name.
		vh.usernameTv.setText(communtitys.get(position).title);
		vh.addressTv.setText(communtitys.get(position).address);
		vh.stateTv.setText(CommunityServerState.getStateNameByState(communtitys.get(position).state));
		vh.timeTv.setText(communtitys.get(position).create_time);
		vh.peopleTv.setText(communtitys.get(position).nickname);
		vh.leaveTv.setText(communtitys.get(position).leave);
		vh.communityNameTv.setText(communtitys.get(position).communityname);
		return convertView;
	}
	
	/**
	 * Holds the looked-up child views of one row so that scrolling rebinds them without searching
	 * the layout again.
	 */
	class ViewHolder{
		public TextView usernameTv;
		public TextView addressTv;
		public TextView peopleTv;
		public TextView timeTv;
		public TextView leaveTv;
		public TextView stateTv;
		public TextView communityNameTv;
		
		
	}

}
