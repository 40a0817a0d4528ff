/*
 * Builds friend list rows from the FriendInfo list it was given, kept by reference, so changes to
 * that list show after notifyDataSetChanged. Rows are recycled through a ViewHolder stored in each
 * view's tag.
 */
package xhc.phone.ehome.voice.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import xhc.phone.ehome.R;
import xhc.phone.ehome.voice.entitys.FriendInfo;

/**
 * Friend list: one row per friend with its picture (a gateway, type 0, shows the gateway box)
 * and its nickname, or its username while it has none.
 */
public class FriendAdapter extends BaseAdapter {

	List<FriendInfo> friends;
	LayoutInflater inflater;

	public FriendAdapter(List<FriendInfo> friends, Context context) {
		this.friends = friends;
		this.inflater = LayoutInflater.from(context);
	}

	/**
	 * Caches the row's picture and name views so a recycled row skips findViewById.
	 */
	class ViewHolder {
		ImageView iv;
		TextView tv;
	}

	public int getCount() {
		return friends.size();
	}

	public Object getItem(int position) {
		return friends.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = inflater.inflate(R.layout.voice_friend_item, null);
			vh.iv = (ImageView) convertView.findViewById(R.id.iv_friend_item2);
			vh.tv = (TextView) convertView.findViewById(R.id.tv_friend_item1);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		FriendInfo friend = friends.get(position);
		// Every type other than 0 gets the same generic picture.
		vh.iv.setImageResource(friend.type == 0 ? R.drawable.main_smarthome_box : R.drawable.retouxiang);
		// A null or empty nickname falls back to username: nickName "" with username "u1" shows
		// "u1".
		vh.tv.setText(friend.nickName != null && friend.nickName.length() > 0 ? friend.nickName
				: friend.username);
		return convertView;
	}
}
