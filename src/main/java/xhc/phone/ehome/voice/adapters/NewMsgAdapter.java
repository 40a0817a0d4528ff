/*
 * Shows the conversation list, one FriendInfo per row, with name, time, avatar, latest message
 * line and an unread badge, recycling rows through a ViewHolder. Rows of type 3 use the app logo
 * and app name instead of the friend's. Rows with msg_type 1 are friend-request notices whose text
 * is chosen by statu, and others show newContent. Because views are recycled, each field must be
 * set again on every call.
 */
package xhc.phone.ehome.voice.adapters;

import android.content.Context;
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
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.main.utils.ImageTool;
import xhc.phone.ehome.voice.entitys.FriendInfo;

public class NewMsgAdapter extends BaseAdapter {

	ArrayList<FriendInfo> newFriendMsgs;
	LayoutInflater infl;
	/**
	 * Badge background decoded once and shared by every row's tv1.
	 */
	Drawable newMsgDr;

	public NewMsgAdapter(Context context, ArrayList<FriendInfo> newFriendMsgs) {
		this.infl = LayoutInflater.from(context);
		this.newFriendMsgs = newFriendMsgs;
		newMsgDr = new BitmapDrawable(context.getResources(),ImageTool.readBitMap(R.drawable.unread_count_bg));
	}
	class	ViewHolder{
		TextView timeTv;
		ImageView iv;
		TextView tv;
		TextView tv1;
		TextView msgContent;
	}
	
	public int getCount() {
		return newFriendMsgs.size();
	}

	public Object getItem(int position) {

		return newFriendMsgs.get(position);
	}

	public long getItemId(int position) {

		// Returns 0 for all rows, so ids do not identify rows.
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A holder is built once per inflated view and kept as its tag; recycled views skip the
		// lookups.
		if(convertView ==null) {
			vh = new ViewHolder();
			convertView = infl.inflate(R.layout.voice_friend_newmsg_item, null);
			 vh.timeTv =(TextView)convertView.findViewById(R.id.tv_voice_date);
			 vh.iv = (ImageView)convertView.findViewById(R.id.iv_friend_item2);
			 vh.tv = (TextView)convertView.findViewById(R.id.tv_friend_item1);
			 vh.tv1 = (TextView)convertView.findViewById(R.id.tv_friend_item3);
			 vh.tv1.setBackgroundDrawable(newMsgDr);
			 vh.msgContent = (TextView)convertView.findViewById(R.id.tv_voice_newMsg);
			 convertView.setTag(vh);
		
		} else {
			
			vh =(ViewHolder)convertView.getTag();
		}
		FriendInfo frinfo = newFriendMsgs.get(position);
		
		// Set first and then replaced with the app name for type 3 rows.
		vh.tv.setText(frinfo.nickName);
		vh.timeTv.setText(frinfo.create_time);
		// The avatar is set in both branches so a recycled view never keeps the previous row's
		// image.
		if(frinfo.type ==3){
			
			vh.iv.setBackgroundDrawable( new BitmapDrawable(XHCApplication.getContext().getResources(),ImageTool.readBitMap(R.drawable.bclogo2)));
			vh.tv.setText(XHCApplication.getContext().getString(R.string.app_name));
		} else {
			
			vh.iv.setBackgroundDrawable( new BitmapDrawable(XHCApplication.getContext().getResources(),ImageTool.readBitMap(R.drawable.retouxiang)));
		}
		if(frinfo.msg_type ==1) {
			// A statu outside 0, -2, 1 and -1 leaves msgContent unchanged on a recycled view.
			if(frinfo.statu == 0) {
				vh.msgContent.setText("("+frinfo.username+")"+XHCApplication.getContext().getString(R.string.voice_add_you_please));
			} else if (frinfo.statu == -2) {
				vh.msgContent.setText("("+frinfo.username+")"+XHCApplication.getContext().getString(R.string.voice_add_you_reject));
			} else if(frinfo.statu == 1) {
				vh.msgContent.setText("("+frinfo.username+")"+XHCApplication.getContext().getString(R.string.exists_success));
			} else if(frinfo.statu == -1) {
				vh.msgContent.setText("("+frinfo.username+")"+XHCApplication.getContext().getString(R.string.exists_reject));
			}
		}else {
			vh.msgContent.setText(frinfo.newContent);
		}
		
		// A count of 3 shows "3" and the badge; zero or less clears and hides it.
		if(frinfo.count>0){
			vh.tv1.setText(new StringBuilder(String.valueOf(frinfo.count)).toString());
			vh.tv1.setVisibility(View.VISIBLE);
		}else{
			vh.tv1.setText(null);
			vh.tv1.setVisibility(View.GONE);
		}
		
		return convertView;
	}

}
