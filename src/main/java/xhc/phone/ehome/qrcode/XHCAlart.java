/*
 * Shares content to WeChat chats, WeChat Moments, QQ or QZone through a bottom-sheet dialog.
 * shareWebUrl and shareImage build the same dialog, whose grid positions 0 to 3 map to those four
 * targets. Positions 0 and 1 go to sendTo, which builds a WeChat SendMessageToWX request.
 * Positions 2 and 3 go to sendToQQ, which fills a Bundle for Tencent.shareToQQ. The WeChat API and
 * the Tencent instance are static and created lazily on first use, so one instance serves every
 * caller, and each share method calls init before any sendTo can run.
 */
package xhc.phone.ehome.qrcode;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXAppExtendObject;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import xhc.phone.ehome.R;

public class XHCAlart {
	/**
	 * Created on the first QQ share with mAppidqq and reused afterwards.
	 */
	public static Tencent mTencent;
	public static String mAppidqq = "YOUR_QQ_APP_ID";
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	/**
	 * Set once by init; sendTo uses it directly, so a share method must have called init first.
	 */
	private static IWXAPI api;
	private static Context context;
	/**
	 * Edge length in pixels of the square WeChat thumbnail.
	 */
	private static final int THUMB_SIZE = 150;

	/**
	 * Message kinds read by sendTo and sendToQQ; the dialogs in this class pass only WEB_URL and
	 * IMG, and sendToQQ sends nothing for any other kind.
	 */
	public interface ContentType {
		int TEXT = 0;
		int APP_INFO = 3;
		int WEB_URL = 2;
		int IMG = 11;
	};

	/**
	 * Creates and registers the WeChat API only on the first call; later calls keep that instance
	 * even when a different activity is passed.
	 */
	private static void init(Activity context) {
		if (XHCAlart.api == null) {
			XHCAlart.api = WXAPIFactory.createWXAPI(context, APP_ID);
			api.registerApp(APP_ID);
		}
	}

	static IWXAPIEventHandler iwx = new IWXAPIEventHandler() {

		public void onResp(BaseResp resp) {
			Log.d("sbh", "respone===========");
			Toast.makeText(context, "RESULT", Toast.LENGTH_LONG).show();

		}

		public void onReq(BaseReq req) {

			Log.d("sbh", "respone======ss=====");
			Toast.makeText(context, "RESUL245T", Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * Makes a request id from a prefix and the current milliseconds, e.g. "img" followed by the
	 * time; a null prefix gives the bare time.
	 */
	private static String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * qq message type
	 * 
	 * @param context
	 * @param isQZone
	 *            qzone or qq
	 * @param contentType
	 *            img web_url
	 * @param appinfo
	 *            if contentType== web_url appinfo describe title and app name,
	 *            if contentType== img appinfo describe app name
	 * @param content
	 *            if contentType== web_url content describe summary,
	 *            if contentType== img content describe title
	 * @param webUrl
	 *            web url
	 * @param localPath
	 *            local image path format .png .jpeg .jpg
	 */
	private static void sendToQQ(Activity context, boolean isQZone,
			int contentType, String appinfo, String content, String webUrl,
			String localPath) {
		// All three callbacks are empty, so share results, errors and cancels are not reported to
		// the caller.
		IUiListener qqShareListener = new IUiListener() {
			@Override
			public void onCancel() {

			}

			@Override
			public void onError(UiError e) {
			}

			@Override
			public void onComplete(Object response) {
			}
		};
		// isQZone true gives cflag 1; false clears bit 1 and leaves 0.
		int mExtarFlag = 0x00;
		// 1: 分享时自动打开QZone
		if (isQZone) {
			mExtarFlag |= 1;
		} else
			mExtarFlag &= ~1;
		if (mTencent == null) {
			mTencent = Tencent.createInstance(mAppidqq, context);
			Log.d("sbh",
					"mTencent============="
							+ (mTencent == null));
		}
		Bundle params = new Bundle();
		// For web links appinfo fills both title and appName; for images content becomes the title
		// and webUrl is not read.
		if (contentType == ContentType.WEB_URL) {

			params.putString("title", appinfo);
			params.putString("targetUrl", webUrl);
			params.putString("summary", content);
			params.putString("imageLocalUrl", localPath);
			params.putString("appName", appinfo);
			// 1: 图文分享
			params.putInt("req_type", 1);
			params.putInt("cflag", mExtarFlag);
			// 分享消息的回调接口，用户可以在onError或者onComplete中处理相应的结果
			mTencent.shareToQQ(context, params, qqShareListener);
		} else if (contentType == ContentType.IMG) {
			params.putString("title", content);
			params.putString("imageLocalUrl", localPath);
			params.putString("appName", appinfo);
			// 5: 纯图片分享
			params.putInt("req_type", 5);
			params.putInt("cflag", mExtarFlag);
			mTencent.shareToQQ(context, params, qqShareListener);
		}

	}

	/**
	 * share web url to wei chat session, time line, qq or qzone
	 * 
	 * @param context
	 * @param appinfo
	 *            title
	 * @param content
	 *            summary
	 * @param btm
	 *            thumb image
	 * @param url
	 *            web url
	 * @param localPath
	 *            local image path format .png .jpeg .jpg
	 */
	public static void shareWebUrl(Activity context, String appinfo,
			String content, Bitmap btm, String url, String localPath) {
		// Logs and returns without a dialog when any of these is null; appinfo and localPath are
		// not checked.
		if (context == null || content == null || btm == null || url == null) {
			Log.d("sbh", "resunt null");
		} else {
			init(context);
			final Dialog dlg = new Dialog(context, R.style.MMTheme_DataSheet);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout layout = (LinearLayout) inflater.inflate(
					R.layout.wx_alert_dialog_menu_layout, null);
			Button cancelBut = (Button) layout
					.findViewById(R.id.butt_wx_alart_cancel);
			// A minimum width far wider than the screen makes the menu stretch to the full width
			// its window allows.
			layout.setMinimumWidth(10000);
			final GridView list = (GridView) layout
					.findViewById(R.id.gv_wx_type_list);
			String[] items = context.getResources().getStringArray(
					R.array.wxarrays);
			// Icon order must match the wxarrays labels and the positions 0 to 3 handled in the
			// click listener.
			final Integer[] itemsImg = new Integer[] { R.drawable.logo_wechat,
					R.drawable.logo_wechatmoments, R.drawable.logo_qq, R.drawable.logo_qzone };
			cancelBut.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					// 设置dialog消失
					dlg.dismiss();
				}
			});
			AlertAdapter adapter = new AlertAdapter(context, items, itemsImg);

			list.setAdapter(adapter);
			// dialog绑定点击事件
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					dlg.dismiss();
					list.requestFocus();
					// 判断选择的数字
					switch (position) {
					// Positions 0 and 1 send to a WeChat chat and to Moments with the bitmap; 2
					// and 3 go to QQ and QZone with localPath instead.
					case 0:
						sendTo(appinfo, false, ContentType.WEB_URL, content,
								url, btm);
						break;
					case 1:
						sendTo(appinfo, true, ContentType.WEB_URL, content,
								url, btm);
						break;
					case 2:
						sendToQQ(context, false, ContentType.WEB_URL, appinfo,
								content, url, localPath);
						break;
					case 3:
						sendToQQ(context, true, ContentType.WEB_URL, appinfo,
								content, url, localPath);
						break;
					}

				}
			});

			Window w = dlg.getWindow();
			WindowManager.LayoutParams lp = w.getAttributes();
			lp.x = 0;// 设置x坐标
			lp.y = -1000;// 设置y坐标
			// BOTTOM gravity places the sheet at the bottom of the screen.
			lp.gravity = Gravity.BOTTOM;

			dlg.onWindowAttributesChanged(lp);
			dlg.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog
			dlg.setContentView(layout);
			dlg.show();// 显示对话框

		}

	}

	/**
	 * share image to wei chat session, time line, qq or qzone
	 * 
	 * @param context
	 * @param btm
	 *            image
	 * @param localPath
	 *            local image path format .png .jpeg .jpg
	 */

	public static void shareImage(Activity context, Bitmap btm, String localPath) {
		// Only the bitmap is required here; localPath is used only by the QQ targets.
		if (context == null || btm == null) {
			Log.d("sbh", "resunt null");
		} else {
			init(context);
			final Dialog dlg = new Dialog(context, R.style.MMTheme_DataSheet);
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			LinearLayout layout = (LinearLayout) inflater.inflate(
					R.layout.wx_alert_dialog_menu_layout, null);
			Button cancelBut = (Button) layout
					.findViewById(R.id.butt_wx_alart_cancel);
			layout.setMinimumWidth(10000);
			final GridView list = (GridView) layout
					.findViewById(R.id.gv_wx_type_list);
			String[] items = context.getResources().getStringArray(
					R.array.wxarrays);
			final Integer[] itemsImg = new Integer[] { R.drawable.logo_wechat,
					R.drawable.logo_wechatmoments, R.drawable.logo_qq, R.drawable.logo_qzone };
			cancelBut.setOnClickListener(new View.OnClickListener() {

				public void onClick(View arg0) {
					// 设置dialog消失
					dlg.dismiss();
				}
			});
			AlertAdapter adapter = new AlertAdapter(context, items, itemsImg);

			list.setAdapter(adapter);
			// dialog绑定点击事件
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					dlg.dismiss();
					list.requestFocus();
					// 判断选择的数字
					switch (position) {
					case 0:
						// WeChat targets send the bitmap itself, which sendTo recycles after
						// making the thumbnail, so the caller cannot draw it again afterwards.
						sendTo(null, false, ContentType.IMG, null,
								null, btm);
						break;
					case 1:
						sendTo(null, true, ContentType.IMG, null,
								null, btm);
						break;
					case 2:
						// The "s" web URL is not read for images; the picture reaches QQ only as
						// localPath, which the activity writes before calling.
						sendToQQ(context, false, ContentType.IMG,
								context.getString(R.string.app_name), null,
								"s", localPath);
						break;
					case 3:
						sendToQQ(context, true, ContentType.IMG,
								context.getString(R.string.app_name), null,
								"s", localPath);
						break;
					}

				}
			});

			Window w = dlg.getWindow();
			WindowManager.LayoutParams lp = w.getAttributes();
			lp.x = 0;// 设置x坐标
			lp.y = -1000;// 设置y坐标
			lp.gravity = Gravity.BOTTOM;

			dlg.onWindowAttributesChanged(lp);
			dlg.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog
			dlg.setContentView(layout);
			dlg.show();// 显示对话框

		}

	}

	/**
	 * Builds one SendMessageToWX request; isTimeLine picks Moments over a chat session, and the
	 * transaction prefix names the content kind.
	 */
	private static void sendTo(String appinfo, boolean isTimeLine,
			int contentType, String content, String url, Bitmap btm) {
		SendMessageToWX.Req req = new SendMessageToWX.Req();

		switch (contentType) {

		case ContentType.APP_INFO:
			// add app attach info
			WXAppExtendObject appdata = new WXAppExtendObject();
			appdata.extInfo = "this is ext info";

			WXMediaMessage appMsg = new WXMediaMessage();
			appMsg.title = appinfo;
			appMsg.description = content;
			appMsg.mediaObject = appdata;
			// app data add end
			req.transaction = buildTransaction("appdata");
			req.message = appMsg;
			req.scene = isTimeLine ? SendMessageToWX.Req.WXSceneTimeline
					: SendMessageToWX.Req.WXSceneSession;
			api.sendReq(req);
			break;

		case ContentType.TEXT:
			// init text obj
			WXMediaMessage msg = new WXMediaMessage();
			WXTextObject textObj = new WXTextObject();
			// For TEXT the text body comes from appinfo and content becomes the description.
			textObj.text = appinfo;
			msg.mediaObject = textObj;
			msg.description = content;
			// add text data
			req.transaction = buildTransaction("text");
			req.message = msg;
			req.scene = isTimeLine ? SendMessageToWX.Req.WXSceneTimeline
					: SendMessageToWX.Req.WXSceneSession;
			api.sendReq(req);

			break;

		case ContentType.WEB_URL:

			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			// init webmessage
			WXMediaMessage webmsg = new WXMediaMessage(webpage);
			webmsg.title = appinfo;
			webmsg.description = content;
			// init bitmap thumb
			if (btm != null) {
				Bitmap thumbBmp = Bitmap.createScaledBitmap(btm, THUMB_SIZE,
						THUMB_SIZE, true);
				btm.recycle();
				webmsg.thumbData = Util.bmpToByteArray(thumbBmp, true);
			}
			// add url data
			req.transaction = buildTransaction("webpage");
			req.message = webmsg;
			req.scene = isTimeLine ? SendMessageToWX.Req.WXSceneTimeline
					: SendMessageToWX.Req.WXSceneSession;
			Log.d("sbh", "appinfo========" + appinfo);
			Log.d("sbh", "content========" + content);
			Log.d("sbh", "url========" + url);
			api.sendReq(req);

			break;

		case ContentType.IMG:

			// shareImage rejects a null bitmap, which this branch needs for both the image object
			// and the thumbnail.
			WXImageObject imgObj = new WXImageObject(btm);
			Log.d("sbh", "btm===null" + (btm == null));
			WXMediaMessage msgimg = new WXMediaMessage();
			msgimg.mediaObject = imgObj;
			msgimg.description = content;
			// init bitmap thumb
			Bitmap thumbBmp = Bitmap.createScaledBitmap(btm, THUMB_SIZE,
					THUMB_SIZE, true);
			// Recycled once the thumbnail exists; the activity's onDestroy checks isRecycled
			// before recycling again.
			btm.recycle();
			msgimg.thumbData = Util.bmpToByteArray(thumbBmp, true);
			req.transaction = buildTransaction("img");
			req.message = msgimg;
			req.scene = isTimeLine ? SendMessageToWX.Req.WXSceneTimeline
					: SendMessageToWX.Req.WXSceneSession;
			api.sendReq(req);

			break;
		}
	}

}
