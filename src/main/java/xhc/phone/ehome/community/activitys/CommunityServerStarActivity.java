/*
 * Shows a community service's rating and remark history, and lets the service's own user rate it
 * and add a remark. onCreate reads the intent extras, builds the views, makes backHandler the
 * xmpp.jsonHandler and sends a type 3670 request for the first remarks. The reply fills star, the
 * rating bar and the stars list that the adapter displays. Tapping the add button checks star and
 * the input, then sends a rating (3667) and/or a remark (3669). A successful 3669 reply closes the
 * screen.
 */
package xhc.phone.ehome.community.activitys;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.xmpp.xmpp;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import xhc.phone.ehome.R;
import xhc.phone.ehome.community.adapters.CommuntityServerStarAdapter;
import xhc.phone.ehome.community.entity.CommunityStarInfo;
import xhc.phone.ehome.home.commons.SendToProperty;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.talk.utils.ToastUtil;
import xhc.phone.ehome.voice.views.ISBHProgressDialog;
import xhc.phone.ehome.voice.views.LoadingDialogUtil;

/**
 * 服务评价
 */
public class CommunityServerStarActivity extends Activity implements ISBHProgressDialog,OnClickListener{
	TextView titleTv;//top bar title
	EditText contentEdit;//comment content
	TextView addTv;//send comment
	ListView contentLv;//comment history list
	RatingBar mRatingBar;//current service score
	TextView titleContentTv;//service title
	TextView backTv;
	CommuntityServerStarAdapter communityAdapter;
	/**
	 * Taken from the intent and sent as community_service_id in every request here (3670, 3667 and
	 * 3669).
	 */
	String community_service_id;
	String title;
	String username;//service user
	String nickname;//service user nickname
	/**
	 * star=-1         rating not loaded yet, no permission to rate
	 * star>=0         rating loaded, may rate or comment
	 */
	int star=-1;
	/**
	 * Shared with communityAdapter. backHandler appends to it and then calls notifyDataSetChanged,
	 * so the list only grows while the screen is open.
	 */
	ArrayList<CommunityStarInfo> stars = new ArrayList<CommunityStarInfo>();
	/**
	 * Created on the main thread, so the XMPP replies routed to it can touch views directly. Only
	 * messages with what 1000 are parsed, and a reply with a nonzero result is ignored.
	 */
	Handler backHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what != 44 && msg.what == 1000){
				try{
					JSONObject job = new JSONObject(msg.obj.toString());
					JSONObject jvalues = job.getJSONObject("values");
					// Runs before the result check, so the loading dialog closes on a failed reply
					// too, as long as the JSON parses.
					LoadingDialogUtil.dismiss();
					if(jvalues.getInt("result")==0){
						if(job.getInt("type")==3670){//get current service comment list
							addTv.setText(getString(R.string.star_send));
							// Any value of 0 or more unlocks onClick. A positive star makes the
							// bar read-only, so an existing rating can't be changed. A star of 0
							// leaves the bar editable, which the unrated path in onClick needs.
							star = jvalues.getInt("star");
							mRatingBar.setRating(star);
							if(star>0){
								mRatingBar.setIsIndicator(true);
							}
							JSONArray ja = jvalues.getJSONArray("remarks");
							for(int i=0;i<ja.length();i++){
								JSONObject jremark = ja.getJSONObject(i);
								CommunityStarInfo csi = new CommunityStarInfo();
								csi.content = jremark.optString("content");
								csi.create_time = jremark.optString("create_time");
								// Falls back to the username when the remark carries no nickname
								// key.
								csi.nickname = jremark.has("nickname")?jremark.optString("nickname"):jremark.optString("username");
								csi.starId = jremark.optString("commentid");
								stars.add(csi);
							}
							// initData asks for 10 remarks, so a full page of 10 or more disables
							// the input box and the send button.
							if(ja.length()>=10){
								contentEdit.setEnabled(false);
								addTv.setEnabled(false);
							}
							communityAdapter.notifyDataSetChanged();
						}else if(job.getInt("type")==3669){//send comment
							// The screen closes only once the server confirms the remark with
							// result 0.
							finish();
						}
					}
				}catch(Exception e){
					Log.e("sbh","handleMessage error", e);
				}
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_server_star_activity);
		username = getIntent().getStringExtra("username");
		community_service_id = getIntent().getStringExtra("community_service_id");
		title = getIntent().getStringExtra("title");
		nickname = getIntent().getStringExtra("nickname");
		communityAdapter = new CommuntityServerStarAdapter(this, stars);
		initView();
		// Registered before the request is sent, so that the reply reaches this screen. onResume
		// registers it again in case another screen took over jsonHandler.
		xmpp.jsonHandler = backHandler;
		LoadingDialogUtil.show(this);
		initData();
	}
	
	private void initData(){
		try{
			JSONObject job = new JSONObject();
			job.put("type", 3670);
			JSONObject jvalues = new JSONObject();
			job.put("values", jvalues);
			jvalues.put("community_service_id", community_service_id);
			// offset is 0 and nothing pages further, so only this first batch is ever loaded.
			jvalues.put("total", 10);//at most 10 per request
			jvalues.put("offset", 0);
			SendToProperty.sendToXmpp(job.toString());
		}catch(Exception e){
		}
	}
	
	private void initView(){
		backTv = (TextView)findViewById(R.id.tv_top_back);
		titleTv = (TextView)findViewById(R.id.tv_top_title);
		titleTv.setText(getString(R.string.state8));
		backTv.setOnClickListener(this);
		addTv = (TextView)findViewById(R.id.tv_top_add);
		addTv.setCompoundDrawables(null, null, null, null);
		mRatingBar = (RatingBar)findViewById(R.id.ratingbar_communtity_server_star_rating);
		titleContentTv = (TextView)findViewById(R.id.tv_community_server_star_title);
		contentEdit = (EditText)findViewById(R.id.edit_community_server_star_content);
		contentLv = (ListView)findViewById(R.id.lv_community_server_star);
		
		mRatingBar.setMax(5);
		mRatingBar.setEnabled(true);
		addTv.setOnClickListener(this);
		backTv.setOnClickListener(this);
		addTv.setTextSize(20f);
		addTv.setVisibility(View.VISIBLE);
		titleContentTv.setText(title);
		contentLv.setAdapter(communityAdapter);
		LogUitl.d("username========="+username);
		Log.e("sbh","username========="+username);
		// When the service's user is not the logged-in user, the send button and input box are
		// hidden, and the screen becomes view-only.
		if(!username.equals(XHCApplication.getVoiceLoginUser())){
			Log.e("sbh","addTv========="+addTv.getText().toString());
			addTv.setVisibility(View.GONE);
			contentEdit.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void resultCallBack(int resultValue) {
		if(resultValue == 44){
			//toast
			ToastUtil.TextToast(this, getString(R.string.timeout));
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		xmpp.jsonHandler = backHandler;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LoadingDialogUtil.destroy();
	}
	
	
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.tv_top_back:
			this.finish();
			break;
		case R.id.tv_top_add:
			// star stays -1 until the 3670 reply arrives, so taps made before then are ignored.
			if(star>=0){
				// Unrated service: both a rating and text are required, and then the rating goes
				// out through modifyServer(6) and the text through sendStar().
				if(star==0){
					if(mRatingBar.getRating()==0){
						//a rating is required
						ToastUtil.TextToast(this, getString(R.string.star1));
					}else{
						if(contentEdit.getText().toString().length()==0){
							contentEdit.setError(getString(R.string.cannot_empty));
							contentEdit.requestFocus();
						}else{
							// For an unrated service, the rating goes out first and the remark
							// second. The screen closes on the 3669 reply.
							modifyServer(6);
							sendStar();
						}
					}
				}else{
					if(contentEdit.getText().toString().length()==0){
						contentEdit.setError(getString(R.string.cannot_empty));
						contentEdit.requestFocus();
					}else{
						sendStar();
					}
				}
			}
			break;
		}
	}
	
	/**
	 * Sends a type 3667 update with the state, the service user and the bar's rating cut to an int
	 * (3.5 becomes 3). It then sends a notice to that user through sendToNotic. An exception in
	 * either step stops the rest silently.
	 */
	private void modifyServer(int state){
		try{
			JSONObject job = new JSONObject();
			job.put("type", 3667);
			JSONObject jvalues = new JSONObject();
			job.put("values", jvalues);
			jvalues.put("community_service_id", community_service_id);//service id
			jvalues.put("state", state);
			jvalues.put("user", username);//service user
			jvalues.put("star", (int)mRatingBar.getRating());
			SendToProperty.sendToXmpp(job.toString());
			JSONObject jNotice = new JSONObject();
			jNotice.put("community", XHCApplication.commnuityFr.username);
			jNotice.put("title", title);
			jNotice.put("state", state);
			jNotice.put("community_service_id", community_service_id);
			SendToProperty.sendToNotic(username, jNotice.toString());
		}catch(Exception e){
		}
	}
	
	/**
	 * Sends the remark text as type 3669 from the logged-in user. backHandler handles the reply by
	 * finishing the activity.
	 */
	private void sendStar(){
		try{
			JSONObject job = new JSONObject();
			job.put("type", 3669);
			JSONObject jvalues = new JSONObject();
			job.put("values", jvalues);
			jvalues.put("community_service_id", community_service_id);//service id
			jvalues.put("content", contentEdit.getText().toString());
			jvalues.put("from_username", XHCApplication.getVoiceLoginUser());
			SendToProperty.sendToXmpp(job.toString());
		}catch(Exception e){
		}
	}
}
