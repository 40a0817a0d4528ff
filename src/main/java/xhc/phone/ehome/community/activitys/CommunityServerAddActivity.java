/*
 * Shows a form for creating a community service request, or for viewing and acting on an existing
 * one passed in as a CommunityServerInfo extra. With no record, the three image slots start as add
 * placeholders, and the top-right label submits a new record. With a record, its state and whether
 * its username matches the logged-in user decide which fields are locked and what the top-right
 * label and the accept/reject buttons send. Picked images flow from the chooser through
 * onActivityResult and a background upload into one of three ImageClass slots in imgPath, and
 * remote images are downloaded into the same slots. Worker threads and XMPP replies reach the UI
 * only through tempHandler, which must be registered as xmpp.jsonHandler for replies (message
 * 1000) to arrive.
 */
package xhc.phone.ehome.community.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.fdfs.fdfs;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.xmpp.xmpp;

import com.garralin.sbh.tool.lists.logcats.LogUitl;
import com.garralin.sbh.tool.lists.networks.GetBitmapFROMInternet;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import xhc.phone.ehome.R;
import xhc.phone.ehome.community.Util;
import xhc.phone.ehome.community.entity.CommunityServerInfo;
import xhc.phone.ehome.home.commons.SendToProperty;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.main.utils.ImageTool;
import xhc.phone.ehome.talk.utils.ToastUtil;
import xhc.phone.ehome.voice.views.ISBHProgressDialog;

/**
 * 社区服务器添加
 */
public class CommunityServerAddActivity extends Activity implements ISBHProgressDialog, OnClickListener
{
	EditText nameEdit, addressEdit, contactEdit, contactWayEdit, detailedEdit, leaveEdit;
	ImageView icon1Iv, icon2Iv, icon3Iv;
	/**
	 * Null means create mode; non-null means an existing record whose state field drives the
	 * control setup in initView and the actions in onClick.
	 */
	CommunityServerInfo communityInfo;
	/**
	 * Intent extras: the target account's username, the nickname shown as the server person, and a
	 * phone number used when the record has no tel.
	 */
	String communitiyUsername, communityNickName, tel;
	TextView addTv, backTv, titleTv, serverPeopleTv, communitynameTv;
	Button acceptButt, rejectButt, contactHeButt;
	/**
	 * addBitmap is the placeholder for empty slots and loadBitmap is shown while a remote image
	 * downloads; both are recycled in onDestroy.
	 */
	Bitmap addBitmap, loadBitmap;
	/**
	 * Three slots in icon1, icon2, icon3 order; that order matches the index order of the
	 * image_path JSON array on both read and write.
	 */
	ArrayList<ImageClass> imgPath = new ArrayList<ImageClass>();
	ProgressDialog dialog;
	boolean downBoolean = false;
	/**
	 * Set only after the server confirms a creation (type 3665, result 0); onBackPressed reads it
	 * to decide whether uploaded files are orphaned.
	 */
	boolean created = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_server_add_activity);
		communitiyUsername = getIntent().getStringExtra("username");
		communityNickName = getIntent().getStringExtra("nickname");
		tel = getIntent().getStringExtra("tel");
		// communityInfo is assigned only when the extra is present, so its null check later
		// selects create mode.
		if (getIntent().getSerializableExtra("communtityInfo") != null)
			communityInfo = (CommunityServerInfo) getIntent().getSerializableExtra("communtityInfo");
		// XMPP JSON replies are delivered to whichever handler is in this static slot; onResume
		// re-registers it and onDestroy clears it only if it is still this one.
		xmpp.jsonHandler = tempHandler;
		// Shown by handler message 0 when an upload begins and dismissed by message 1 when it
		// ends.
		dialog = new ProgressDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setTitle(getString(R.string.uploading));

		initView();
	}

	private void initView()
	{
		backTv = (TextView) findViewById(R.id.tv_top_back);
		titleTv = (TextView) findViewById(R.id.tv_top_title);
		titleTv.setText(getString(R.string.server_create));
		backTv.setOnClickListener(this);
		addTv = (TextView) findViewById(R.id.tv_top_add);
		// The top-right view is used as a text button; its label, set below per mode and state, is
		// what onClick compares to choose an action.
		addTv.setCompoundDrawables(null, null, null, null);
		acceptButt = (Button) findViewById(R.id.butt_communtity_server_add_accept);
		rejectButt = (Button) findViewById(R.id.butt_communtity_server_add_reject);
		contactHeButt = (Button) findViewById(R.id.butt_communtity_server_add_he);
		leaveEdit = (EditText) findViewById(R.id.edit_communtity_server_add_leave);
		addTv.setOnClickListener(this);
		backTv.setOnClickListener(this);
		addTv.setTextSize(20);
		addTv.setVisibility(View.VISIBLE);
		serverPeopleTv = (TextView) findViewById(R.id.tv_communtity_server_add_serverpeople);
		nameEdit = (EditText) findViewById(R.id.edit_communtity_server_add_name);
		addressEdit = (EditText) findViewById(R.id.edit_communtity_server_add_address);
		contactEdit = (EditText) findViewById(R.id.edit_communtity_server_add_contacts);
		contactWayEdit = (EditText) findViewById(R.id.edit_communtity_server_add_contact_way);
		detailedEdit = (EditText) findViewById(R.id.edit_communtity_server_add_detailed);
		icon1Iv = (ImageView) findViewById(R.id.iv_community_server_add_icon1);
		icon2Iv = (ImageView) findViewById(R.id.iv_community_server_add_icon2);
		icon3Iv = (ImageView) findViewById(R.id.iv_community_server_add_icon3);
		communitynameTv = (TextView) findViewById(R.id.tv_communtity_server_add_communityname);
		icon1Iv.setOnClickListener(this);
		icon2Iv.setOnClickListener(this);
		icon3Iv.setOnClickListener(this);
		acceptButt.setOnClickListener(this);
		rejectButt.setOnClickListener(this);
		contactHeButt.setOnClickListener(this);
		// Each slot keeps its view and view id so click handling and upload can locate the slot
		// that was tapped.
		ImageClass ic = new ImageClass();
		ic.iv = icon1Iv;
		ic.id = R.id.iv_community_server_add_icon1;
		imgPath.add(ic);
		ImageClass ic1 = new ImageClass();
		ic1.iv = icon2Iv;
		ic1.id = R.id.iv_community_server_add_icon2;
		imgPath.add(ic1);
		ImageClass ic2 = new ImageClass();
		ic2.iv = icon3Iv;
		ic2.id = R.id.iv_community_server_add_icon3;
		imgPath.add(ic2);
		serverPeopleTv.setText(communityNickName);
		addBitmap = ImageTool.readBigBitMap(R.drawable.my_add);
		loadBitmap = ImageTool.readBigBitMap(R.drawable.download_image_icon);
		if (communityInfo != null)
		{
			titleTv.setText(getString(R.string.server_detailed));
			serverPeopleTv.setText(communityInfo.nickname);
			nameEdit.setText(communityInfo.title);
			addressEdit.setText(communityInfo.address);
			contactEdit.setText(communityInfo.contacts);
			contactWayEdit.setText(communityInfo.tel);
			detailedEdit.setText(communityInfo.detailed);
			communitynameTv.setText(communityInfo.communityname);
			icon1Iv.setBackgroundResource(R.drawable.download_image_icon);
			// When the record's username is the logged-in user, the call button is hidden.
			if (communityInfo.username.equals(XHCApplication.getVoiceLoginUser()))
				contactHeButt.setVisibility(View.INVISIBLE);
			if (communityInfo.image_path != null)
			{
				try
				{
					LogUitl.d("communityInfo.image_path" + "======" + communityInfo.image_path);
					// image_path is parsed as a JSON array of file ids, and entry i fills slot i;
					// for ["a","b"], slots 0 and 1 get ids and the loading bitmap while slot 2
					// keeps a null fileid. Entries after the third are ignored, and a parse error
					// is swallowed, leaving the slots from the failing entry onward without ids.
					JSONArray jsonA = new JSONArray(communityInfo.image_path);
					final int imageLength = jsonA.length();
					for (int i = 0; i < imageLength; i++)
					{
						if (i == 0)
						{
							imgPath.get(i).fileid = jsonA.getString(i);
							icon1Iv.setImageBitmap(loadBitmap);
							icon1Iv.setVisibility(View.VISIBLE);
						} else if (i == 1)
						{
							imgPath.get(i).fileid = jsonA.getString(i);
							icon2Iv.setImageBitmap(loadBitmap);
							icon2Iv.setVisibility(View.VISIBLE);
						} else if (i == 2)
						{
							imgPath.get(i).fileid = jsonA.getString(i);
							icon3Iv.setImageBitmap(loadBitmap);
							icon3Iv.setVisibility(View.VISIBLE);
						}
					}
				}
				catch (Exception e)
				{
				}
			}
			// Each state sets which fields stay editable and which top-right label appears, and
			// onClick maps that label to the state it sends. Example: state 1 for a matching
			// username shows state4, and tapping it sends state 3; state 3 shows state7, which
			// sends 4. States 4 and 6 show labels that open the rating screen. Unlisted states
			// leave the default layout.
			switch (communityInfo.state)
			{
			case -1:
				leaveEdit.setText(communityInfo.leave);
				leaveEdit.setFocusable(false);
				LogUitl.d("STATE_1");
				break;
			case 0:
				if (communityInfo.username.equals(XHCApplication.getVoiceLoginUser()))
				{
					acceptButt.setVisibility(View.VISIBLE);
					rejectButt.setVisibility(View.VISIBLE);
					addTv.setVisibility(View.GONE);
					nameEdit.setFocusable(false);
					contactEdit.setFocusable(false);
					contactWayEdit.setFocusable(false);
					addressEdit.setFocusable(false);
					detailedEdit.setFocusable(false);
				} else
				{
					addTv.setText(getString(R.string.edit));
					leaveEdit.setText(communityInfo.leave);
					LogUitl.d("STATE_0");
				}
				break;
			case 1:
				if (communityInfo.username.equals(XHCApplication.getVoiceLoginUser()))
				{
					nameEdit.setFocusable(false);
					contactEdit.setFocusable(false);
					contactWayEdit.setFocusable(false);
					addressEdit.setFocusable(false);
					detailedEdit.setFocusable(false);
					addTv.setText(getString(R.string.state4));
				}
				break;
			case 3:
				if (communityInfo.username.equals(XHCApplication.getVoiceLoginUser()))
				{
					leaveEdit.setText(communityInfo.leave);
					nameEdit.setFocusable(false);
					contactEdit.setFocusable(false);
					contactWayEdit.setFocusable(false);
					addressEdit.setFocusable(false);
					detailedEdit.setFocusable(false);
					addTv.setText(getString(R.string.state7));
					LogUitl.d("STATE_3");
				}
				break;
			case 2:
				leaveEdit.setFocusable(false);
				nameEdit.setFocusable(false);
				contactEdit.setFocusable(false);
				contactWayEdit.setFocusable(false);
				addressEdit.setFocusable(false);
				detailedEdit.setFocusable(false);
				LogUitl.d("STATE_2");
				break;
			case 4:
				leaveEdit.setText(communityInfo.leave);
				leaveEdit.setFocusable(false);
				nameEdit.setFocusable(false);
				contactEdit.setFocusable(false);
				contactWayEdit.setFocusable(false);
				addressEdit.setFocusable(false);
				detailedEdit.setFocusable(false);
				addTv.setText(getString(R.string.state8));
				LogUitl.d("STATE_4");
				break;
			case 6:
				leaveEdit.setText(communityInfo.leave);
				leaveEdit.setFocusable(false);
				nameEdit.setFocusable(false);
				contactEdit.setFocusable(false);
				contactWayEdit.setFocusable(false);
				addressEdit.setFocusable(false);
				detailedEdit.setFocusable(false);
				addTv.setText(getString(R.string.state10));
				LogUitl.d("STATE_6");
				break;
			default:
				break;
			}
			// Runs after the loop above has assigned file ids, because the download thread only
			// fetches slots with a non-null fileid.
			initImage();
		} else
		{
			// Create mode: the community name comes from the application's current community, and
			// every slot shows the add placeholder.
			communitynameTv.setText(XHCApplication.commnuityFr.nickName);
			addTv.setText(getString(R.string.finish));
			icon1Iv.setImageBitmap(addBitmap);
			icon2Iv.setImageBitmap(addBitmap);
			icon3Iv.setImageBitmap(addBitmap);
			icon1Iv.setVisibility(View.VISIBLE);
			icon2Iv.setVisibility(View.VISIBLE);
			icon3Iv.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void resultCallBack(int resultValue)
	{
		// Only the value 44 is handled and shows a timeout toast; other values are ignored.
		if (resultValue == 44)
			ToastUtil.TextToast(this, getString(R.string.timeout));
	}

	private void initImage()
	{
		if (communityInfo.image_path != null && communityInfo.image_path.length() > 0)
		{
			downBoolean = true;
			// Downloads run on one background thread in slot order; message 2 is sent after each
			// image so thumbnails appear as they arrive.
			new Thread()
			{
				@Override
				public void run()
				{
					super.run();
					for (ImageClass mImageC : imgPath)
					{
						if (mImageC.fileid != null)
						{
							// The URL is built from the file id by xmpp.getHttpByFileid; a null
							// result leaves that slot on the loading bitmap.
							Bitmap bitmap = GetBitmapFROMInternet.getHttpBitmapBySize(50, xmpp.getHttpByFileid(mImageC.fileid));
							if (bitmap != null)
							{
								// Only a 100x100 copy is kept and the full image is recycled at
								// once; the slot's bitmap is written here and read by the handler
								// on the main thread.
								Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 100, 100, true);
								bitmap.recycle();
								mImageC.bitmap = thumbBmp;
								tempHandler.sendEmptyMessage(2);
							}
						}
					}
				}
			}.start();
		}
	}

	@Override
	public void onBackPressed()
	{
		// When creating a record that was not saved, images already uploaded are deleted from file
		// storage, since no record will point to them. The top back button only calls finish() and skips this.
		super.onBackPressed();
		// 文件删除
		if (communityInfo == null && !created)
		{
			// Deletes by file id every slot that was uploaded during this visit, through fdfs.
			for (ImageClass mImageC : imgPath)
			{
				if (mImageC.fileid != null)
				{
					fdfs.deletefile(mImageC.fileid);
				}
			}
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Another screen may have taken the static handler slot while this one was paused, so it
		// is reclaimed on every resume.
		xmpp.jsonHandler = tempHandler;
	}

	private void addData()
	{
		try
		{
			// Only slots holding a file id are included, and the array is stored as a string
			// value, which is the form initView parses back with new JSONArray.
			JSONArray jsonPath = new JSONArray();
			for (ImageClass mImageC : imgPath)
			{
				if (mImageC.fileid != null)
					jsonPath.put(mImageC.fileid);
			}
			JSONObject json = new JSONObject();
			JSONObject json2 = new JSONObject();
			// Create mode sends type 3665 with sender, community and target username; an existing
			// record sends type 3667 by community_service_id to the record's username. Both reset
			// state to 0 and resend every field.
			if (communityInfo == null)
			{
				json.put("type", 3665);
				json.put("values", json2);
				json2.put("community", XHCApplication.commnuityFr.username);
				json2.put("from_username", XHCApplication.getVoiceLoginUser());
				json2.put("to_username", communitiyUsername);
				json2.put("tel", contactWayEdit.getText().toString());
				json2.put("address", addressEdit.getText().toString());
				json2.put("contacts", contactEdit.getText().toString());
				json2.put("state", 0);
				json2.put("remarks", leaveEdit.getText().toString());
				json2.put("title", nameEdit.getText().toString());
				json2.put("detailed", detailedEdit.getText().toString());
				json2.put("image_path", jsonPath.toString());
			} else
			{
				json.put("type", 3667);
				json.put("values", json2);
				json2.put("community_service_id", communityInfo.community_service_id);
				json2.put("to_username", communityInfo.username);
				json2.put("tel", contactWayEdit.getText().toString());
				json2.put("address", addressEdit.getText().toString());
				json2.put("contacts", contactEdit.getText().toString());
				json2.put("state", 0);
				json2.put("remarks", leaveEdit.getText().toString());
				json2.put("title", nameEdit.getText().toString());
				json2.put("detailed", detailedEdit.getText().toString());
				json2.put("image_path", jsonPath.toString());
			}
			// The server's reply comes back as handler message 1000; any exception while building
			// the message is swallowed, and then nothing is sent.
			SendToProperty.sendToXmpp(json.toString());
		}
		catch (Exception e)
		{
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Slot thumbnails are recycled here, after super.onDestroy.
		for (ImageClass mImageC : imgPath)
		{
			if (mImageC.bitmap != null)
				mImageC.bitmap.recycle();
		}
		downBoolean = false;
		// The handler is cleared only if no other screen has registered its own since.
		if (xmpp.jsonHandler == tempHandler)
			xmpp.jsonHandler = null;
		if (addBitmap != null)
			addBitmap.recycle();
		if (loadBitmap != null)
			loadBitmap.recycle();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.tv_top_back:
			finish();
			break;
		case R.id.butt_communtity_server_add_accept:
			// The button's current label picks the action: "update", set by the edit toggle,
			// resends the whole record through addData, while "server_accept" sends state 1.
			if (acceptButt.getText().toString().equals(getString(R.string.update)))
				addData();
			else if (acceptButt.getText().toString().equals(getString(R.string.server_accept)))
				modifyServer(1);
			break;
		case R.id.butt_communtity_server_add_reject:
			// Both reject actions need a non-empty remarks field; the "server_reject" label sends
			// state 2 and the state_1 label set by the edit toggle sends state -1.
			if (leaveEdit.getText().toString().length() == 0)
			{
				leaveEdit.setError(getString(R.string.cannot_empty));
				leaveEdit.requestFocus();
				break;
			}
			if (rejectButt.getText().toString().equals(getString(R.string.server_reject)))
				modifyServer(2);
			else if (rejectButt.getText().toString().equals(getString(R.string.state_1)))
				modifyServer(-1);
			break;
		case R.id.butt_communtity_server_add_he:
			Uri uri = null;
			// Opens the dialer prefilled with the record's tel when it is not an empty string,
			// else with the tel extra; no call is placed directly.
			if (communityInfo != null && !"".equals(communityInfo.tel))
				uri = Uri.parse("tel:" + communityInfo.tel);
			else
				uri = Uri.parse("tel:" + tel);
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(intent);
			break;
		case R.id.iv_community_server_add_icon1:
		case R.id.iv_community_server_add_icon2:
		case R.id.iv_community_server_add_icon3:
			if (communityInfo != null)
			{
				// Picking a new image is allowed only in edit mode: state 0, label "edit" and the
				// accept button visible. Otherwise a slot whose image has
				// loaded opens the full view, and a slot still loading does nothing.
				if (communityInfo.state != 0 || !addTv.getText().toString().equals(getString(R.string.edit)) || acceptButt.getVisibility() != View.VISIBLE)
				{
					// Matches the tapped view id to a slot that has both a file id and a
					// downloaded thumbnail before opening the full image.
					for (ImageClass mImageC : imgPath)
					{
						if (mImageC.fileid != null && mImageC.bitmap != null)
						{
							if (mImageC.id == v.getId())
							{
								startShow(mImageC.fileid);
								break;
							}
						}
					}
				} else
				{
					startPickLocaleImage(v.getId());
				}
			} else
				startPickLocaleImage(v.getId());
			break;
		case R.id.tv_top_add:
			// Fields are checked in a fixed order; the first empty one gets an error and focus,
			// and nothing is sent.
			if (nameEdit.getText().toString().length() == 0)
			{
				nameEdit.setError(getString(R.string.cannot_empty));
				nameEdit.requestFocus();
				break;
			}
			if (contactEdit.getText().toString().length() == 0)
			{
				contactEdit.setError(getString(R.string.cannot_empty));
				contactEdit.requestFocus();
				break;
			}
			if (contactWayEdit.getText().toString().length() == 0)
			{
				contactWayEdit.setError(getString(R.string.cannot_empty));
				contactWayEdit.requestFocus();
				break;
			}
			if (addressEdit.getText().toString().length() == 0)
			{
				addressEdit.setError(getString(R.string.cannot_empty));
				addressEdit.requestFocus();
				break;
			}
			if (detailedEdit.getText().toString().length() == 0)
			{
				detailedEdit.setError(getString(R.string.cannot_empty));
				detailedEdit.requestFocus();
				break;
			}
			// The label set in initView or by the edit toggle decides the action; "finish" creates
			// a record in create mode and sends state 4 otherwise.
			if (addTv.getText().toString().equals(getString(R.string.finish)))
			{
				if (communityInfo == null)
					addData();
				else
					modifyServer(4);
			} else if (addTv.getText().toString().equals(getString(R.string.edit)))
			{
				// Toggles between two layouts. With accept/reject visible, they are hidden along
				// with empty slots, and remarks is disabled; otherwise, empty slots return as add
				// placeholders and the buttons are relabelled to update and state_1 so their
				// handlers resend or withdraw.
				if (acceptButt.getVisibility() == View.VISIBLE)
				{
					acceptButt.setVisibility(View.GONE);
					rejectButt.setVisibility(View.GONE);
					for (ImageClass mImageC : imgPath)
					{
						if (mImageC.fileid == null)
							mImageC.iv.setVisibility(View.GONE);
					}
					leaveEdit.setEnabled(false);
					LogUitl.d("click ");
				} else
				{
					for (ImageClass mImageC : imgPath)
					{
						if (mImageC.fileid == null)
						{
							mImageC.iv.setVisibility(View.VISIBLE);
							mImageC.iv.setImageBitmap(addBitmap);
						}
					}
					acceptButt.setText(getString(R.string.update));
					rejectButt.setText(getString(R.string.state_1));
					acceptButt.setVisibility(View.VISIBLE);
					rejectButt.setVisibility(View.VISIBLE);
					LogUitl.d("leave set enable true");
					leaveEdit.setEnabled(true);
					leaveEdit.setFocusable(true);
				}
			} else if (addTv.getText().toString().equals(getString(R.string.state4)))
			{
				modifyServer(3);
			} else if (addTv.getText().toString().equals(getString(R.string.state7)))
			{
				modifyServer(4);
			} else if (addTv.getText().toString().equals(getString(R.string.state8)) || addTv.getText().toString().equals(getString(R.string.state10)))
				startActivity(new Intent(this, CommunityServerStarActivity.class).putExtra("username", communityInfo.username).putExtra("community_service_id", communityInfo.community_service_id).putExtra("title", communityInfo.title).putExtra("nickname", communityInfo.nickname));
			break;
		default:
			break;
		}
	}

	private void modifyServer(int state)
	{
		try
		{
			// Sends two messages in order: a type 3667 state change with id and remarks to the
			// server, then a notice to the record's username carrying community, title, new state
			// and id. An exception in either step is swallowed, so the notice may not follow the
			// update.
			JSONObject jsonO = new JSONObject();
			jsonO.put("type", 3667);
			JSONObject jsonO2 = new JSONObject();
			jsonO.put("values", jsonO2);

			jsonO2.put("community_service_id", communityInfo.community_service_id);
			jsonO2.put("remarks", leaveEdit.getText().toString());
			jsonO2.put("state", state);
			SendToProperty.sendToXmpp(jsonO.toString());

			JSONObject jsonOT1 = new JSONObject();
			jsonOT1.put("community", XHCApplication.commnuityFr.username);
			jsonOT1.put("title", communityInfo.title);
			jsonOT1.put("state", state);
			jsonOT1.put("community_service_id", communityInfo.community_service_id);
			SendToProperty.sendToNotic(communityInfo.username, jsonOT1.toString());
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * 查看图片
	 */
	private void startShow(String fileid)
	{
		Intent intent = new Intent(this, ImageShowActivity.class);
		intent.putExtra("fileid", fileid);
		startActivity(intent);
	}

	/**
	 * 打开图片
	 */
	private void startPickLocaleImage(int id)
	{
		// Marks only the tapped slot; upload later writes the new file id into whichever slot is
		// marked, so a second pick before the first upload ends changes the target.
		for (ImageClass mImageC : imgPath)
		{
			if (id == mImageC.iv.getId())
				mImageC.bool = true;
			else
				mImageC.bool = false;
		}
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		// From KitKat on, the open-document action is used; request code 0 is the one
		// onActivityResult accepts.
		if (Build.VERSION.SDK_INT >= Util.Build_VERSION_KITKAT)
			intent.setAction(Util.ACTION_OPEN_DOCUMENT);
		else
			intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		startActivityForResult(Intent.createChooser(intent, getString(R.string.str_image_local)), 0);
	}

	/**
	 * 上传
	 */
	private void upload(final String filename)
	{
		new Thread()
		{
			@Override
			public void run()
			{
				// If no server IP is known, the thread ends without showing the dialog or changing
				// any slot.
				String ipaddr = xmpp.getServerIP();
				if (ipaddr != null)
				{
					tempHandler.sendEmptyMessage(0);
					fdfs.setipaddr(ipaddr);
					LogUitl.d("filename" + "=========" + filename);
					// The id returned by fdfs.uploadfile is stored as is into the marked slot
					// together with the local path, which message 1 decodes for the thumbnail.
					String filed = fdfs.uploadfile(filename);
					LogUitl.d("filed" + "=========" + filed);
					for (ImageClass mImageC : imgPath)
					{
						if (mImageC.bool)
						{
							mImageC.path = filename;
							mImageC.fileid = filed;
							break;
						}
					}
					tempHandler.sendEmptyMessage(1);
				}
			}
		}.start();

	}

	// 处理返回的照片文件
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Path stays null when the pick is cancelled, the request code differs, or the URI cannot
		// be resolved to a file, and then a toast asks to select an image.
		String path = null;
		if (resultCode == Activity.RESULT_OK)
		{
			if (requestCode == 0)
			{
				if (data != null && data.getData() != null)
				{
					Uri uri = data.getData();
					path = Util.getPath(this, uri);
				}
			}
		}
		Log.d("sbh", "path" + "=========" + path);
		if (path != null)
			upload(path);
		else
		{
			ToastUtil.TextToast(this, getString(R.string.select_image));
		}
	}

	Handler tempHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Messages: 0 and 1 bracket an upload, 2 means downloaded thumbnails are ready, and
			// 1000 carries an XMPP JSON reply in msg.obj.
			if (msg.what == 0)
			{
				dialog.show();
			} else if (msg.what == 1)
			{
				dialog.dismiss();
				for (ImageClass mImageC : imgPath)
				{
					if (mImageC.bool)
					{
						// Decodes the local file on the main thread, subsampled toward the thumbnail
						// size, and keeps only a 100x100 copy, recycling the decoded one.
						BitmapFactory.Options opts = new BitmapFactory.Options();
						opts.inJustDecodeBounds = true;
						BitmapFactory.decodeFile(mImageC.path, opts);
						int sample = 1;
						// Halves the decode size while both sides stay at least 100; a 1000x800
						// file goes 1, 2, 4, 8 and stops because 1000/16 is 62, decoding at about
						// 125x100 before scaling to 100x100.
						while (opts.outWidth / (sample * 2) >= 100 && opts.outHeight / (sample * 2) >= 100)
							sample *= 2;
						opts.inJustDecodeBounds = false;
						opts.inSampleSize = sample;
						Bitmap bmp = BitmapFactory.decodeFile(mImageC.path, opts);
						// An unreadable file leaves the slot's previous image in place.
						if (bmp == null)
							continue;
						Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);
						bmp.recycle();
						mImageC.bitmap = thumbBmp;
						mImageC.iv.setImageBitmap(thumbBmp);
					}
				}
			} else if (msg.what == 2)
			{
				// Redraws every slot that has both a file id and a downloaded bitmap, so repeated
				// message 2 calls are harmless.
				for (ImageClass mImageC : imgPath)
				{
					if (mImageC.fileid != null && mImageC.bitmap != null)
						mImageC.iv.setImageBitmap(mImageC.bitmap);
				}
			} else if (msg.what == 1000)
			{
				try
				{
					JSONObject jsonO = new JSONObject(msg.obj.toString());
					JSONObject jsonValue = jsonO.getJSONObject("values");
					// A successful create reply notifies the target user with the new id from the
					// reply, sets created so back press keeps the files, and opens the list. A
					// successful 3667 reply with state 4 switches the label to the rating action;
					// any other successful 3667 opens the list at index 0. Failed results are
					// ignored.
					if (jsonValue.getInt("result") == 0 && jsonO.getInt("type") == 3665)
					{
						// 通知
						JSONObject jsonOT1 = new JSONObject();
						jsonOT1.put("community", XHCApplication.commnuityFr.username);
						jsonOT1.put("title", nameEdit.getText().toString());
						jsonOT1.put("state", 0);
						jsonOT1.put("community_service_id", jsonValue.getString("community_service_id"));
						SendToProperty.sendToNotic(communitiyUsername, jsonOT1.toString());
						created = true;
						startActivity(new Intent(CommunityServerAddActivity.this, CommunityServerListActivity.class));
					} else if (jsonValue.getInt("result") == 0 && jsonO.getInt("type") == 3667)
					{
						if (jsonValue.getInt("state") == 4)
						{
							addTv.setText(getString(R.string.state8));
							leaveEdit.setFocusable(false);
							LogUitl.d("STATE_handler 1000");
						} else
							startActivity(new Intent(CommunityServerAddActivity.this, CommunityServerListActivity.class).putExtra("index", 0));
					}
				}
				catch (Exception e)
				{
				}
			}
		}
	};

	/**
	 * One image slot: view and its id, local path and storage file id of the last upload or
	 * download, the 100x100 thumbnail, and bool marking the slot awaiting a picked image.
	 */
	class ImageClass
	{
		int id;
		String path, fileid;
		Bitmap bitmap;
		boolean bool;
		ImageView iv;
	}
}
