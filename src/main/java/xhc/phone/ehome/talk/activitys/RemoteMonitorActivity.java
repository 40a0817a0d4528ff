/*
 * Shows a grid of friends from the application-wide list that have type 0 and whose username lacks
 * "no_talk". Tapping an entry opens VideoActivity in monitor mode for that entry and records a
 * recent call. The grid is rebuilt with the same filter whenever a local broadcast reports a
 * friend's status change, addition or deletion. That receiver is registered in onCreate and
 * removed in onDestroy.
 */
package xhc.phone.ehome.talk.activitys;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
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

public class RemoteMonitorActivity extends Activity implements View.OnClickListener {

    private TextView backTv;

    private Context mContext;
    GridView allGv;

    ArrayList<FriendInfo> gvall = new ArrayList<FriendInfo>();
    private RecentCallBusiness mRecentCallBusiness;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.talk_remotemonitor);
	mContext = this;
	mRecentCallBusiness = new RecentCallBusiness(mContext);
	IntentFilter ff = new IntentFilter("xhc.voice.sbh.friend.statu.or.add");
	ff.addAction("xhc.voice.sbh.delete.friend");
	LocalBroadcastManager.getInstance(this).registerReceiver(broadCast, ff);

	allGv = (GridView) findViewById(R.id.talk_gv_all);
	backTv = (TextView) findViewById(R.id.tv_top_back);
	backTv.setOnClickListener(this);
	for (FriendInfo st : XHCApplication.friendList) {
	    // Logs every friend's username, including the ones filtered out below.
	    Log.e("SSS", "NAME:" + st.username);
	    // Both tests must pass, so a friend whose type is not 0 is skipped whatever its name.
	    if (st.type == 0) {
		if (st.username.indexOf("no_talk") < 0) {
		    gvall.add(st);
		}

	    }

	}
	// With no matching friends the screen shows a toast and closes at once.
	if (gvall.size() == 0) {
	    Toast.makeText(RemoteMonitorActivity.this, getString(R.string.no_src),
		    Toast.LENGTH_LONG).show();
	    finish();
	} else {
	    allGv.setAdapter(new HuHuTongAdapter(gvall));
	    allGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		    // The username is sent twice, as callname and as ipcam_name, together with islocal 0
		    // and monitor 1.
		    mContext.startActivity(new Intent(mContext,
			    VideoActivity.class)
			    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
			    .putExtra("callname", gvall.get(arg2).username)
			    .putExtra("nickname", gvall.get(arg2).nickName)
			    .putExtra("islocal", 0)
			    .putExtra("ipcam_name", gvall.get(arg2).username)
			    .putExtra("ipcam_passwd", "IPCAM_PASSWORD_PLACEHOLDER")
			    .putExtra("monitor", 1));
		    // Arguments go nickname first, then username, then an empty string.
		    mRecentCallBusiness.writeRecentCall(
			    gvall.get(arg2).nickName,
			    gvall.get(arg2).username,
			    "", 1);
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
	    // The list is cleared even when the grid is null, which leaves it empty.
	    gvall.clear();
	    if (allGv != null) {
		for (FriendInfo st : XHCApplication.friendList) {
		    if (st.type == 0 && st.username.indexOf("no_talk") < 0)
			gvall.add(st);
		}
		// Unlike onCreate, an empty rebuild does not close the screen; the grid just shows no
		// entries.
		allGv.setAdapter(new HuHuTongAdapter(gvall));
	    }
	}
    };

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
