package xhc.phone.ehome.home.adapters;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import xhc.phone.ehome.R;
import xhc.phone.ehome.home.entitys.FriendRoomInfo;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.main.utils.ImageTool;
import xhc.phone.ehome.voice.enums.MucTypeEnum;

/**
 * Rows for a room list. All drawables are built once in the constructor and shared by every row.
 */
public class CommunityMsgBaoxiuListAdapter extends BaseAdapter {

	ArrayList<FriendRoomInfo> roomList;

	LayoutInflater mInflater = LayoutInflater.from(XHCApplication.getContext());
	Drawable icon; // 左边的小图标
	Drawable newMsgDr;// 提示未读消息个数的 图标
	Drawable error; // 故障时 显示
	
	/**
	 * mucType selects the row icon: repair or complaints each have their own icon, and any other
	 * value gets the server icon.
	 */
	public CommunityMsgBaoxiuListAdapter(ArrayList<FriendRoomInfo> roomList,int mucType) {

		this.roomList = roomList;
		// 新消息的背景
		newMsgDr = new BitmapDrawable(XHCApplication.getContext().getResources(), ImageTool.readBitMap(R.drawable.unread_count_bg));
		// 图标 根据类型
		if(mucType==MucTypeEnum.repair.getValue()){
			icon = new BitmapDrawable(XHCApplication.getContext().getResources(), ImageTool.readBitMap(R.drawable.main_main_baoxiu));	
		}else if(mucType==MucTypeEnum.complaints.getValue()){
			icon = new BitmapDrawable(XHCApplication.getContext().getResources(), ImageTool.readBitMap(R.drawable.main_main_msg));
		}else{
			icon = new BitmapDrawable(XHCApplication.getContext().getResources(), ImageTool.readBitMap(R.drawable.main_main_server));
		}
		// 异常的背景
		error = new BitmapDrawable(XHCApplication.getContext().getResources(), ImageTool.readBitMap(R.drawable.appitem_del_btn_normal));
	}

	public int getCount() {
		return roomList.size();
	}

	public Object getItem(int position) {
		// This returns the position as an Integer, not the FriendRoomInfo; read roomList to get
		// the entry.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		// Rows are recycled through the ViewHolder in the tag. Every field set below must be set
		// on each call, or a reused row shows the previous row's values.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = mInflater.inflate(R.layout.home_baoxiu_item, null);

			vh.timeTv = (TextView) convertView.findViewById(R.id.tv_voice_date);
			vh.iv = (ImageView) convertView.findViewById(R.id.iv_friend_item2);
			vh.tv = (TextView) convertView.findViewById(R.id.tv_friend_item1);
			vh.tv1 = (TextView) convertView.findViewById(R.id.tv_friend_item3);
			// The badge background is the same for all rows, so it is set only once, when the row
			// is inflated.
			vh.tv1.setBackgroundDrawable(newMsgDr);
			vh.msgContent = (TextView) convertView.findViewById(R.id.tv_voice_newMsg);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		FriendRoomInfo frinfo = roomList.get(position);
		vh.tv.setText(frinfo.roomName);
		vh.timeTv.setText(frinfo.create_time);
		// switchStatu 1 shows the error icon; any other value shows the type icon.
		if(frinfo.switchStatu==1){
			vh.iv.setBackgroundDrawable(error);
		}
		else{
			vh.iv.setBackgroundDrawable(icon);	
		}

		switch (frinfo.msg_type) {
		case 1:
			vh.msgContent.setText(XHCApplication.getContext().getString(R.string.voice));
			break;
		case 2:
			vh.msgContent.setText(XHCApplication.getContext().getString(
					R.string.type_pic));
			break;
		case 3:
			vh.msgContent.setText(XHCApplication.getContext().getString(
					R.string.type_video));
			break;
		// msg_type 5 sets no text, so msgContent keeps whatever it already holds.
		case 5:
			break;
		default:
			vh.msgContent.setText(frinfo.last_msg);
			break;
		}
		
		// The text is cleared as well as hidden when the count is 0 or less, so a reused row does
		// not keep an old count.
		if(frinfo.newmsg_count>0){
			vh.tv1.setText(frinfo.newmsg_count+"");
			vh.tv1.setVisibility(View.VISIBLE);
		}else{
			vh.tv1.setText(null);
			vh.tv1.setVisibility(View.GONE);
		}

		return convertView;
	}

	class ViewHolder {
		ImageView iv;
		TextView tv, tv1, timeTv, msgContent;
	}
}
