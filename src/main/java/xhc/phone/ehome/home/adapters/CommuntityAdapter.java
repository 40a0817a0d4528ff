/*
 * Lists FriendInfo entries by nickname: each row inflates voice_friend_item and writes only
 * nickName into its text view, logging the position and name as it goes.
 */
package xhc.phone.ehome.home.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

import java.util.ArrayList;

import xhc.phone.ehome.R;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.voice.entitys.FriendInfo;

public class CommuntityAdapter extends BaseAdapter {

	ArrayList<FriendInfo> communtitys;
	LayoutInflater mInflater;

	/**
	 * Keeps the given list by reference. The inflater comes from the application context, so no
	 * caller context is needed.
	 */
	public CommuntityAdapter(ArrayList<FriendInfo> communtitys) {

		this.communtitys = communtitys;
		mInflater = LayoutInflater.from(XHCApplication.getContext());
	}

	public int getCount() {
		return communtitys.size();
	}

	public Object getItem(int position) {
		return communtitys.get(position);
	}

	/**
	 * The position doubles as the id, so ids change when the list is reordered.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated on each call, so nothing from a previously shown row remains.
		View view = mInflater.inflate(R.layout.voice_friend_item, null);
		TextView tv = (TextView) view.findViewById(R.id.tv_friend_item1);
		tv.setText(communtitys.get(position).nickName);
		LogUitl.d(position+"friendInfo   nick=="+communtitys.get(position).nickName);
		return view;
	}

}
