/*
 * Shows a grid of friends from the application-wide friend list, leaving out any whose username
 * contains "no_talk", and starts a video call to the tapped one. The list is built in onCreate and
 * rebuilt whenever a local broadcast reports a friend's status change, addition or deletion. The
 * receiver is registered in onCreate and removed in onDestroy. Each call also writes a recent-call
 * entry.
 */
package xhc.phone.ehome.talk.activitys;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import xhc.phone.ehome.R;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.talk.adapter.HuHuTongAdapter;
import xhc.phone.ehome.talk.business.RecentCallBusiness;
import xhc.phone.ehome.voice.entitys.FriendInfo;

public class HuHuTongActivity extends Activity implements View.OnClickListener {
    private TextView backTv;

    private Context mContext;
    GridView allGv;

    /**
     * Backs the grid adapter, so a grid position indexes this list directly in onItemClick.
     */
    ArrayList<FriendInfo> gvall = new ArrayList<FriendInfo>();
    private RecentCallBusiness mRecentCallBusiness;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.talk_activity_hu_hu_tong);
	mContext = this;
	mRecentCallBusiness = new RecentCallBusiness(mContext);
	IntentFilter ff = new IntentFilter("xhc.voice.sbh.friend.statu.or.add");
	ff.addAction("xhc.voice.sbh.delete.friend");
	LocalBroadcastManager.getInstance(this).registerReceiver(broadCast, ff);
	backTv = (TextView) findViewById(R.id.tv_top_back);
	backTv.setOnClickListener(this);
	allGv = (GridView) findViewById(R.id.talk_gv_all);
	for (FriendInfo st : XHCApplication.friendList) {
	    if (st.username.indexOf("no_talk") < 0) {
		gvall.add(st);
	    }
	}
	// With no callable friends the screen shows a toast and closes instead of showing an empty
	// grid.
	if (gvall.size() == 0) {
	    Toast.makeText(HuHuTongActivity.this, getString(R.string.no_src),
		    Toast.LENGTH_LONG).show();
	    finish();
	} else {
	    allGv.setAdapter(new HuHuTongAdapter(gvall));
	    allGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		    call(gvall.get(arg2).username, gvall.get(arg2).nickName);
		}
	    });
	}
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
	LocalBroadcastManager.getInstance(this).unregisterReceiver(broadCast);
    }

    BroadcastReceiver broadCast = new BroadcastReceiver() {

	@Override
	public void onReceive(Context arg0, Intent arg1) {
	    // Cleared first so a rebuild never doubles entries. A fresh adapter then replaces the old
	    // one rather than notifying it of the change.
	    gvall.clear();
	    if (allGv != null) {
		for (FriendInfo st : XHCApplication.friendList) {
		    if (st.username.indexOf("no_talk") < 0) {
			gvall.add(st);
		    }
		}
		allGv.setAdapter(new HuHuTongAdapter(gvall));
	    }
	}
    };

    private void call(String callname, String nickname) {
	// Passes the friend's username and nickname plus two integer flags set to 1. The recent-call
	// entry is written after the start request, with an empty third argument.
	mContext.startActivity(new Intent(mContext, VideoActivity.class)
		.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
		.putExtra("callname", callname).putExtra("nickname", nickname)
		.putExtra("callstate", 1).putExtra("isopenlocalvideo", 1));
	mRecentCallBusiness.writeRecentCall(nickname, callname, "", 1);
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.tv_top_back:
	    finish();
	    break;

	default:
	    break;
	}
    }
}
