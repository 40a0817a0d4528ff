/*
 * Lists friend requests with the requester's nickname and an action button whose state follows
 * result: 0 shows an enabled agree button plus a reject button, 1 shows added and -1 shows
 * rejected, both disabled. Taps carry the row position as a tag and are posted to the caller's
 * handler, 101 for agree and 100 for reject. Rows are rebuilt on each getView call from the list,
 * so the caller must call notifyDataSetChanged after changing a result.
 */
package xhc.phone.ehome.voice.adapters;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import xhc.phone.ehome.R;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.voice.entitys.NewFriendInfo;

public class NewFriendAdapter extends BaseAdapter {

	ArrayList<NewFriendInfo> newFriends;
	Handler handler;
	LayoutInflater mInflater;

	public NewFriendAdapter(Handler handler, ArrayList<NewFriendInfo> newFriends) {
		this.newFriends = newFriends;
		this.handler = handler;
		// Inflater taken from the application context rather than the hosting screen.
		mInflater = LayoutInflater.from(XHCApplication.getContext());
	}

	public int getCount() {

		return newFriends.size();
	}

	public Object getItem(int position) {

		return newFriends.get(position);
	}

	public long getItemId(int position) {

		return position;
	}
/**
 * Reject tap: posts what 100 with arg1 = position; an untagged view or a null handler ignores the
 * tap.
 */
View.OnClickListener mOnClickDel = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v.getTag() == null) return;
			if(handler != null) {
				int tempIndex = Integer.parseInt(v.getTag().toString());
				Message msgMessage = handler.obtainMessage();
				msgMessage.arg1 = tempIndex;
				msgMessage.what = 100;
				handler.sendMessage(msgMessage);
			}
			
		}
	};
/**
 * Agree tap: same as the reject listener but posts what 101.
 */
View.OnClickListener mOnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v.getTag() == null)  return;
			if(handler != null) {
				int tempIndex = Integer.parseInt(v.getTag().toString());
				Message msgMessage = handler.obtainMessage();
				msgMessage.arg1 = tempIndex;
				msgMessage.what = 101;
				handler.sendMessage(msgMessage);
			}
		}
	};
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// convertView is not reused, so each row starts from the layout's defaults, including the
		// reject button's visibility.
		View v = mInflater.inflate(R.layout.voice_newfriend_item, null);

		TextView tv = (TextView) v.findViewById(R.id.tv_newfrined_item1);
		tv.setText(newFriends.get(position).from_nickname);
		Button but = (Button) v.findViewById(R.id.butt_newfrined_item1);
		but.setTag(position);
		// A result outside 0, 1 and -1 leaves the button as inflated, with no listener.
		if (newFriends.get(position).result==0){
			but.setText(XHCApplication.getContext().getString(R.string.agree));
			but.setEnabled(true);
			but.setOnClickListener(mOnClick);
			Button rejectBut = (Button) v.findViewById(R.id.butt_newfrined_item2);
			rejectBut.setTag(position);
			rejectBut.setVisibility(View.VISIBLE);
			rejectBut.setOnClickListener(mOnClickDel);
		} else if (newFriends.get(position).result==1){
            
            but.setText(XHCApplication.getContext().getString(R.string.add_success));
			but.setEnabled(false);
		} else if(newFriends.get(position).result == -1) {
			but.setText(XHCApplication.getContext().getString(R.string.reject_success));
			but.setEnabled(false);
		}

		return v;
	}

}
