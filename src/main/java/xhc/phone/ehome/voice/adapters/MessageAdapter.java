/*
 * Shows a chat list in which each MessageInfo row is inflated from its own layoutId and drawn as
 * text (msg_type 0), voice (1) or image (2). Tapping a voice row starts VoicePlayService with the
 * file path and message id, swaps the row icon for a running AnimationDrawable and records
 * playingmsgid. Tapping the same row again stops playback, and tapping another row first stops the
 * old animation. The service reports the end of playback through the static
 * VoicePlayService.handler, which the click assigns to handlerPlay. The fields mIv, loginAni and
 * playingmsgid track one playing row and are shared by the click listener, handlerPlay and
 * getView.
 */
package xhc.phone.ehome.voice.adapters;

import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

import java.io.File;
import java.util.List;

import xhc.phone.ehome.R;
import xhc.phone.ehome.main.utils.ImageTool;
import xhc.phone.ehome.main.utils.XHCHelp;
import xhc.phone.ehome.myserver.activitys.My_MyDatum_Activity;
import xhc.phone.ehome.voice.entitys.MessageInfo;
import xhc.phone.ehome.voice.services.VoicePlayService;

/**
 * 
 * @ClassName: MessageAdapter
 * 
 * @Description: 消息适配器
 * 
 */
public class MessageAdapter extends BaseAdapter {

	/**
	 * Shared with the caller; row positions index into it and are stored as view tags, so the list
	 * must not be reordered behind the adapter.
	 */
	private List<MessageInfo> coll; // 消息对象数组
	private Context ctx;
	/**
	 * Caller's handler; when null, long clicks and image clicks are dropped.
	 */
	Handler handler;
	/**
	 * Animation of the playing row, set either by a click or by getView when it rebuilds a row
	 * whose entity.playing is true.
	 */
	AnimationDrawable loginAni;
	/**
	 * Image view of the playing row; the stop paths and handlerPlay put the idle bitmap back on
	 * it.
	 */
	ImageView mIv;
	/**
	 * Value 2 shows the sender's nickname on received rows and expects images under the muc
	 * directory; any other value expects the single directory.
	 */
	int type;

	public MessageAdapter(List<MessageInfo> list, Context ctx, Handler handler, int type) {
		this.coll = list;
		this.ctx = ctx;
		this.handler = handler;
		this.type = type;
		// Decoded once here and reused as the idle voice icons for every row.
		heDraw = ImageTool.readBitMap(R.drawable.bottle_receiver_voice_node);
		myDraw = ImageTool.readBitMap(R.drawable.bottle_receiver_voice_node_my);
	}

	/**
	 * Id of the message whose voice is playing, or -1 when none is.
	 */
	int playingmsgid = -1;

	/** 长按监听 */
	View.OnLongClickListener itemLongClic = new View.OnLongClickListener() {

		// The tag is the row position set in getView, posted as what 100 with arg1 = position;
		// returning true consumes the event so no click follows.
		public boolean onLongClick(View v) {
			if (handler != null) {
				Message msg = handler.obtainMessage();
				msg.what = 100;
				msg.arg1 = Integer.parseInt(v.getTag().toString());
				handler.sendMessage(msg);
			}
			return true;
		}
	};

	/** (点击)监听 */
	View.OnClickListener itemClick = new View.OnClickListener() {

		public void onClick(View v) {
			XHCHelp.setClickDelay(v, 1000);
			int index = Integer.parseInt(v.getTag().toString());
			// A tap on the avatar opens the profile of the sender named in fromname; any other
			// tapped view is the bubble or the image.
			if (v.getId() == R.id.messagegedetail_rov_icon) {
				ctx.startActivity(new Intent(ctx, My_MyDatum_Activity.class).putExtra("username", coll.get(index).fromname));
			} else {
				if (coll.get(index).msg_type == 1) {

					// Registered on every voice tap so the service's what 300 message reaches this
					// adapter.
					VoicePlayService.handler = handlerPlay;
					// Same message while its animation runs: stop it, restore the idle icon, stop
					// the service and clear playingmsgid. If the animation is not running, the
					// code falls through and plays the file again.
					if (playingmsgid == coll.get(index).id) {
						if (loginAni != null && loginAni.isRunning()) {
							loginAni.stop();
							if (coll.get(index).layoutId == R.layout.voice_list_say_me_item) {
								MessageAdapter.this.mIv.setImageBitmap(heDraw);
							} else {
								MessageAdapter.this.mIv.setImageBitmap(myDraw);
							}
							coll.get(index).playing = false;
							ctx.stopService(new Intent(ctx, VoicePlayService.class));
							playingmsgid = -1;

							return;
						}

					} else if (loginAni != null && loginAni.isRunning()) {

						loginAni.stop();
						for (MessageInfo m : coll) {
							if (m.id == playingmsgid) {
								m.playing = false;
								if (m.layoutId == R.layout.voice_list_say_me_item) {
									MessageAdapter.this.mIv.setImageBitmap(heDraw);
								} else {
									MessageAdapter.this.mIv.setImageBitmap(myDraw);
								}
								break;
							}
						}

					}

					// content holds a local file path; if the file is missing, a toast is shown
					// and nothing is started.
					File f = new File(coll.get(index).content);
					if (!f.exists()) {

						Toast.makeText(ctx, ctx.getString(R.string.no_src), Toast.LENGTH_LONG).show();

						return;
					}
					// The service reads play, voicename and msgid; msgid comes back as arg1 of the
					// 300 message.
					Intent inte = new Intent(ctx, VoicePlayService.class);
					inte.putExtra("play", "play");
					inte.putExtra("voicename", coll.get(index).content);
					inte.putExtra("msgid", coll.get(index).id);

					ctx.startService(inte);

					coll.get(index).playing = true;

					// Looked up inside the tapped view, so mIv points at this row's image.
					mIv = (ImageView) v.findViewById(R.id.messagedetail_row_img);

					if (coll.get(index).layoutId == R.layout.voice_list_say_he_item) {
						mIv.setImageResource(R.drawable.myplaying_ani);
					} else {
						mIv.setImageResource(R.drawable.heplaying_ani);
					}

					// The cast requires both playing resources to inflate to an AnimationDrawable.
					loginAni = (AnimationDrawable) mIv.getDrawable();
					loginAni.start();

					playingmsgid = coll.get(index).id;

				} else if (coll.get(index).msg_type == 2) {

					// An image message is forwarded as what 101 with the row position.
					if (handler != null) {
						Message msg = handler.obtainMessage();
						msg.what = 101;
						msg.arg1 = Integer.parseInt(v.getTag().toString());
						handler.sendMessage(msg);
					}
				}
			}

		}
	};
	Handler handlerPlay = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// 300 signals the end of playback: the first entity whose id equals arg1 is reset, and
			// with no match nothing changes.
			if (msg.what == 300) {
				for (MessageInfo m : coll) {
					if (m.id == msg.arg1) {
						m.playing = false;
						if (m.layoutId == R.layout.voice_list_say_me_item) {
							MessageAdapter.this.mIv.setImageBitmap(heDraw);
						} else {
							MessageAdapter.this.mIv.setImageBitmap(myDraw);
						}

						playingmsgid = -1;

						break;
					}
				}
			}
		}

	};
	Bitmap heDraw;
	Bitmap myDraw;

	/**
	 * Together with isEnabled this turns off ListView row clicks, so all input goes through the
	 * child-view listeners set in getView.
	 */
	@Override
	public boolean areAllItemsEnabled() {

		return false;
	}

	@Override
	public boolean isEnabled(int position) {

		return false;
	}

	public int getCount() {

		return coll.size();
	}

	public Object getItem(int position) {

		return coll.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Rows are kept out of recycling, since getView builds a fresh row on every call.
	 */
	public int getItemViewType(int position) {

		return IGNORE_ITEM_VIEW_TYPE;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// layoutId picks the received (say_me) or sent layout, and the views found below must
		// exist in both.
		MessageInfo entity = coll.get(position);
		int itemLayout = entity.layoutId;

		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// A wrapper is inflated into with attach true, so all lookups go through layout.
		LinearLayout layout = new LinearLayout(ctx);

		inflater.inflate(itemLayout, layout, true);
		TextView tvDate = (TextView) layout.findViewById(R.id.messagedetail_row_date);
		// Keeps the last 14 characters, e.g. a 19-character time keeps characters 5 to 18; null or
		// shorter times are shown whole.
		String timeTemp = (entity.time != null && entity.time.length() > 14) ? entity.time.substring(entity.time.length() - 14, entity.time.length()) : entity.time;
		tvDate.setText(timeTemp);
		TextView tvText = (TextView) layout.findViewById(R.id.messagedetail_row_text);
		ImageView iv = (ImageView) layout.findViewById(R.id.messagedetail_row_img);
		ImageView iconIv = (ImageView) layout.findViewById(R.id.messagegedetail_rov_icon);
		LinearLayout linearLayout = (LinearLayout) layout.findViewById(R.id.linlay_say_he_item);
		TextView usernameTv;
		switch (entity.msg_type) {

		case 0:

			
			if(itemLayout == R.layout.voice_list_say_me_item&&type ==  2){//对方发的
			 	usernameTv = (TextView) layout.findViewById(R.id.tv_voice_say_me);
			 	usernameTv.setText(entity.youNickName);
			 	usernameTv.setVisibility(View.VISIBLE);
			 }
			tvText.setText(entity.content);

			break;
		case 1:

			tvText.setVisibility(View.GONE);
			iv.setVisibility(View.VISIBLE);
			if (itemLayout == R.layout.voice_list_say_me_item) {//对方发的
				 if(type ==  2){
					 usernameTv = (TextView) layout.findViewById(R.id.tv_voice_say_me);
					 usernameTv.setText(entity.youNickName);
					 usernameTv.setVisibility(View.VISIBLE);
				 }
				// Rebuilding a playing row re-points mIv and loginAni at this new image, so a
				// later stop acts on the visible view.
				if (entity.playing) {

					mIv = iv;
					iv.setImageResource(R.drawable.heplaying_ani);
					loginAni = (AnimationDrawable) iv.getDrawable();
					loginAni.start();

				} else {
					iv.setImageBitmap(heDraw);
				}

			} else {//我发出去的

				if (entity.playing) {
					
					LogUitl.d("entity.playing========="+entity.playing);

					mIv = iv;
					iv.setImageResource(R.drawable.myplaying_ani);
					loginAni = (AnimationDrawable) iv.getDrawable();
					loginAni.start();
				} else {
					iv.setImageBitmap(myDraw);
				}

			}

			break;
		case 2:

			iv.setVisibility(View.VISIBLE);
			tvText.setVisibility(View.GONE);

			if(itemLayout == R.layout.voice_list_say_me_item&&type ==  2){//对方发的
			 	usernameTv = (TextView) layout.findViewById(R.id.tv_voice_say_me);
			 	usernameTv.setText(entity.youNickName);
			 	usernameTv.setVisibility(View.VISIBLE);
			 }
			LogUitl.d("entity.content========="+entity.content);
			// A path outside the expected directory shows the download placeholder; otherwise the
			// file is decoded as the image.
			if(type ==  2){
				if (entity.content.indexOf("/mnt/sdcard/bechamp/muc/") < 0) {
					
					
					iv.setImageBitmap(ImageTool.readBitMap(R.drawable.download_image_icon));
				} else {
					
					iv.setImageBitmap(ImageTool.readBitMap(entity.content));
				}
			}else{ 
				if(entity.content.indexOf("/mnt/sdcard/bechamp/single/") < 0) {
					
				
					iv.setImageBitmap(ImageTool.readBitMap(R.drawable.download_image_icon));
					
				
				}else{
				
					iv.setImageBitmap(ImageTool.readBitMap(entity.content));
				}
			}

			break;

		default:
			break;
		}

		// All four views get the same position tag, which the listeners parse back.
		View.OnLongClickListener mOnLongClick = itemLongClic;
		iconIv.setTag(position);
		tvText.setTag(position);
		linearLayout.setTag(position);
		iv.setTag(position);
		// Voice rows react on the bubble, image rows on image and bubble, and text rows only on
		// the avatar.
		if (coll.get(position).msg_type == 1) {
			linearLayout.setOnClickListener(itemClick);
		} else if (coll.get(position).msg_type == 2) {

			iv.setOnClickListener(itemClick);
			linearLayout.setOnClickListener(itemClick);

		}
		iconIv.setOnClickListener(itemClick);

		tvText.setOnLongClickListener(mOnLongClick);
		iv.setOnLongClickListener(mOnLongClick);
		linearLayout.setOnLongClickListener(mOnLongClick);

		return layout;

	}

	/**
	 * One type, in line with getItemViewType returning IGNORE_ITEM_VIEW_TYPE.
	 */
	public int getViewTypeCount() {
		return 1;
	}

	/**
	 * Reports non-empty even when coll has no items.
	 */
	public boolean isEmpty() {
		return false;
	}

	public void registerDataSetObserver(DataSetObserver observer) {
		super.registerDataSetObserver(observer);
	}

	public boolean hasStableIds() {
		return false;
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
		super.unregisterDataSetObserver(observer);
	}
}
