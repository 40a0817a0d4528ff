package xhc.phone.ehome.voice.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import xhc.phone.ehome.R;
import xhc.phone.ehome.voice.entitys.FriendInfo;

/**
 * Member grid of a group's details screen: each member's faceIcon and nickname (the add and
 * remove entries are the last two, with only an icon). In removal mode a member of type 0 carries
 * a delete mark.
 */
public class FriendMUCMoreAdapter extends BaseAdapter {

	ArrayList<FriendInfo> friends;
	LayoutInflater inflater;

	public FriendMUCMoreAdapter(ArrayList<FriendInfo> friends, Context context) {
		this.friends = friends;
		this.inflater = LayoutInflater.from(context);
	}

	class ViewHolder {
		ImageView iv;
		ImageView delIv;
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
			convertView = inflater.inflate(R.layout.voice_friend_muc_layout_item, null);
			vh.iv = (ImageView) convertView.findViewById(R.id.iv_friend_muc_item_face);
			vh.delIv = (ImageView) convertView.findViewById(R.id.iv_friend_muc_item_delete);
			vh.tv = (TextView) convertView.findViewById(R.id.tv_friend_muc_item_nick);
			vh.delIv.setImageResource(R.drawable.appitem_del_btn_normal);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		FriendInfo friend = friends.get(position);
		if (friend.faceIcon != 0) {
			vh.iv.setImageResource(friend.faceIcon);
		} else {
			vh.iv.setImageDrawable(null);
		}
		vh.tv.setText(friend.nickName);
		// the last two entries are the add and remove buttons, never removable
		vh.delIv.setVisibility(friend.type == 0 && position < friends.size() - 2 ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
