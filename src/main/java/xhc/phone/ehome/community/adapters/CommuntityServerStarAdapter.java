/*
 * Adapts the CommunityStarInfo remarks into rows of nickname, content and time for the service
 * rating screen. getView reuses rows through a ViewHolder and turns each create_time, a count of
 * seconds, into an MM-dd HH:mm:ss string. The adapter keeps one SimpleDateFormat and one reusable
 * Date object and resets the Date for each row.
 */
package xhc.phone.ehome.community.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import xhc.phone.ehome.R;
import xhc.phone.ehome.community.entity.CommunityStarInfo;

/**
 * service comment list
 */
public class CommuntityServerStarAdapter extends BaseAdapter{
	
	LayoutInflater inflater;
	ArrayList<CommunityStarInfo> communtitys;
	SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
	/**
	 * Reused for every row, so no new Date is built while scrolling. Its starting value of 0 is
	 * replaced before each use.
	 */
	Date date=null;
	public CommuntityServerStarAdapter(Context context,ArrayList<CommunityStarInfo> communtitys) {
		inflater= LayoutInflater.from(context);
		this.communtitys = communtitys;
		date = new Date(0);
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
		if(convertView==null){
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.community_server_star_item, null);
			vh.nicknameTv = (TextView)convertView.findViewById(R.id.tv_community_server_star_nickname);
			vh.contentTv = (TextView)convertView.findViewById(R.id.tv_community_server_star_content);
			vh.createTimeTv = (TextView)convertView.findViewById(R.id.tv_community_server_star_time);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder)convertView.getTag();
		}
		vh.contentTv.setText(communtitys.get(position).content);
		// create_time is in seconds
		date.setTime(Long.parseLong(communtitys.get(position).create_time)*1000);
		// This local String hides the field of the same name, which is why the Date field is read
		// through this.date.
		String date = sdf.format(this.date);
		vh.createTimeTv.setText(date);
		vh.nicknameTv.setText(communtitys.get(position).nickname);
		return convertView;
	}
	
	class ViewHolder{
		public TextView nicknameTv;
		public TextView contentTv;
		public TextView createTimeTv;
	}

}
