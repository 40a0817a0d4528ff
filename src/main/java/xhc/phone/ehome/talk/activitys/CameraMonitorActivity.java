/*
 * Remote-monitoring home screen that lists stored cameras in a grid and adds new ones through a
 * popup menu under the add button. Each menu entry has a type key that onItemClick maps to one
 * action: a name-and-password dialog, the EZOpenSDK login page, an IP dialog, or a background
 * device search. The dialogs insert a CameraBean through CameraBusiness, and after an insert
 * attempt or a search the screen rereads getAllCameraInfo and pushes it to the grid adapter.
 * onResume rebuilds the adapter from the store, and onOpenYSService opens the SDK camera list.
 */
package xhc.phone.ehome.talk.activitys;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.sip.sipapp;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.videogo.openapi.EZOpenSDK;
import com.videogo.openapi.bean.EZAccessToken;
import com.videogo.ui.cameralist.EZCameraListActivity;
import com.videogo.ui.util.OpenYSService.OpenYSServiceListener;
import com.videogo.util.Utils;
import com.videogo.widget.MenuAdapter;
import com.videogo.widget.TitleMenuItem;

import java.util.ArrayList;
import java.util.List;

import xhc.phone.ehome.R;
import xhc.phone.ehome.talk.adapter.CameraAdapter;
import xhc.phone.ehome.talk.bean.CameraBean;
import xhc.phone.ehome.talk.business.CameraBusiness;
import xhc.phone.ehome.talk.libinterface.ViewInterface;
import xhc.phone.ehome.talk.service.SipService;
import xhc.phone.ehome.talk.utils.Add_IP_Dialog;
import xhc.phone.ehome.talk.utils.Add_User_Password_Dialog;
import xhc.phone.ehome.talk.utils.IDialogInterface;
import xhc.phone.ehome.talk.utils.ToastUtil;

/**
 * @desc:远程监控主页
 */
public class CameraMonitorActivity extends Activity implements ViewInterface,OnClickListener,OpenYSServiceListener{
	private static String LogCls = "RemoteMonitorActivity--->";
	private ProgressDialog progressDialog = null;
	private Context mContext;
	private Button btnAddDevice;
	private TextView backTv;
	private PopupWindow mPopupWindow;
	private String dialogTitle;

	private List<TitleMenuItem> mTitleMenuItems = null;
	private MenuAdapter mMenuAdapter;
	/**
	 * Created with the activity on the main thread, so posted runnables update the views on that
	 * thread.
	 */
	private Handler handler = new Handler();

	private GridView gridview;
	private List<CameraBean> data;
	private CameraAdapter mDeviceAdapter;
	private CameraBusiness mCameraBusiness;
	private String[] ss = null;
	private String selectname;
	private CameraBean selectCameraBean;
	/**
	 * Shared SDK instance, taken once in onCreate; jumpToHKActivity uses it to open the login
	 * page.
	 */
	private EZOpenSDK mEZOpenSDK = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.talk_activity_camera_monitor);
		mContext = this;
		mEZOpenSDK = EZOpenSDK.getInstance();
		Log.e("hk","++++++++++++:mEZOpenSDK:"+mEZOpenSDK);
		btnAddDevice = (Button)findViewById(R.id.adddevice);
		btnAddDevice.setOnClickListener(this);
		backTv = (TextView)findViewById(R.id.tv_top_back);
		backTv.setOnClickListener(this);
		initPopupMenu();

		mCameraBusiness = new CameraBusiness(mContext);
		gridview = (GridView)findViewById(R.id.gridview);
		// A transparent selector hides the default highlight on grid items.
		gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// The grid is filled once here and later refreshed through updateDate or a new adapter.
		data = mCameraBusiness.getAllCameraInfo();
		mDeviceAdapter = new CameraAdapter(mContext,data);
		gridview.setAdapter(mDeviceAdapter);
	}

	/**
	 * Builds the menu once; the type strings here must match those tested in onItemClick or the
	 * entry does nothing.
	 */
	private void createDefaultTitleMenu() {
		if (mTitleMenuItems == null) {
			mTitleMenuItems = new ArrayList<TitleMenuItem>();
			mTitleMenuItems.add(new TitleMenuItem("ADD_DEVICE_JM", null, null, getString(R.string.add_device_jm)));
			mTitleMenuItems.add(new TitleMenuItem("ADD_DEVICE_HK", null, null, getString(R.string.add_device_hk)));
			mTitleMenuItems.add(new TitleMenuItem("ADD_DEVICE_BSTAR", null, null, getString(R.string.add_device_bstar)));
			mTitleMenuItems.add(new TitleMenuItem("ADD_DEVICE_SEARCH", null, null, getString(R.string.add_device_search)));
		}
	}
	private void initPopupMenu() {
		createDefaultTitleMenu();

		ListView menuListView = new ListView(this);
		menuListView.setBackgroundResource(R.drawable.title_menu_bg);
		menuListView.setDivider(new ColorDrawable(0xff414141));
		menuListView.setDividerHeight(Utils.dip2px(this, 0.5f));
		menuListView.setSelector(new ColorDrawable(0));
		menuListView.setPadding(0, Utils.dip2px(this, 7.5f), 0, 0);

		// Menu is 150dp wide; onClick shows it shifted 108dp to the left of the add button.
		mPopupWindow = new PopupWindow(menuListView, Utils.dip2px(this, 150), LayoutParams.WRAP_CONTENT);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));// 下面这2个设置是为了点击外部区域让PopWindow消失
		// Closes the popup on a touch outside it and marks that touch as handled.
		mPopupWindow.setTouchInterceptor(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					mPopupWindow.dismiss();
					return true;
				}
				return false;
			}
		});

		mMenuAdapter = new MenuAdapter(this, mTitleMenuItems);
		menuListView.setAdapter(mMenuAdapter);
		menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				TitleMenuItem menuItem = (TitleMenuItem)parent.getItemAtPosition(position);
				if ("ADD_DEVICE_JM".equals(menuItem.getType())) {
					addDeviceJm();
				} else if ("ADD_DEVICE_HK".equals(menuItem.getType())) {
					jumpToHKActivity();
				} else if ("ADD_DEVICE_BSTAR".equals(menuItem.getType())) {
					addDeviceBSTAR();
				} else if ("ADD_DEVICE_SEARCH".equals(menuItem.getType())) {
					searchDevice();
				}
				// Dismissed after every pick, including a type that matches no branch.
				mPopupWindow.dismiss();
			}

		});
	}

	/**
	 * True when CameraBusiness returns a camera for this name; addDeviceBSTAR uses it to skip
	 * duplicates.
	 */
	public Boolean isExist(String name){
		CameraBean mCameraBean = mCameraBusiness.findByCameraName(name);
		if(mCameraBean!=null){
			return true;
		}
		return false;
	}

	private void searchDevice(){
		// Cancels a dialog left from an earlier search before replacing the field with a new
		// indeterminate one.
		if(progressDialog != null){
			progressDialog.cancel();
		}
		progressDialog = ProgressDialog.show(
				mContext, getString(R.string.talk_toast3), getString(R.string.talk_toast4), true);
		// sipapp.SearchIpcam runs on a worker thread; once it returns, the reload is posted back
		// through handler so the grid and dialog are touched only on the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				sipapp.SearchIpcam();
				Log.e("tag", LogCls + "sipapp.GetVersion():" + sipapp.GetVersion());
				handler.post(new Runnable() {

					@Override
					public void run() {
						// Rereads the store after the search so the grid shows its current
						// contents.
						data = mCameraBusiness.getAllCameraInfo();
						mDeviceAdapter.updateDate(data);
						mDeviceAdapter.notifyDataSetChanged();
						progressDialog.dismiss();
					}
				});
			}
		}).start();
	}

	private void jumpToHKActivity() {
		// Hands control to the SDK login page; nothing here reloads the grid afterwards.
		mEZOpenSDK.openLoginPage();
	}

	private void addDeviceBosch() {
		IDialogInterface Interface = new IDialogInterface() {
			@Override
			public boolean refresh(boolean boo1, String name,String password) {
				return false;
			}

			@Override
			public boolean refresh(boolean boo1) {
				return false;
			}

			@Override
			public boolean refresh(boolean boo1, String name) {
				CameraBean mCameraBean = new CameraBean();
				if(!isExist(name)) {
					mCameraBean.setCID(name);
					mCameraBean.setName(name);
					mCameraBean.setManufacturers(3);
					mCameraBean.setIP(name);
					mCameraBean.setPort(1000);
					mCameraBean.setChannel(0);
					try {
						mCameraBusiness.insertByClumName(mCameraBean);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				data = mCameraBusiness.getAllCameraInfo();
				mDeviceAdapter.updateDate(data);
				mDeviceAdapter.notifyDataSetChanged();
				return true;
			}
		};
		Add_IP_Dialog dialog;
		dialog = new Add_IP_Dialog(mContext, R.style.Voice_friend_add_Dialog, Interface, R.string.talk_add_ipcam);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	private void addDeviceJm() {
		// Only the name-and-password overload does work here; the other two return false.
		IDialogInterface Interface = new IDialogInterface() {

			@Override
			public boolean refresh(boolean boo1, String name, String password) {
				Log.e("tag", LogCls + "name:" + name);
				// Duplicates are checked through SipService.isExist, not this class's isExist; a
				// known name only shows a toast and leaves the grid as it was.
				if(!SipService.isExist(name)) {
					CameraBean mCameraBean = new CameraBean();
					mCameraBean.setManufacturers(2);
					mCameraBean.setCID(name);
					mCameraBean.setName(name);
					mCameraBean.setPassword(password);
					// Insert failures are printed and swallowed; the reread that follows still
					// shows what is stored.
					try {
						mCameraBusiness.insertByClumName(mCameraBean);
					} catch (Exception e) {
						e.printStackTrace();
					}
					data = mCameraBusiness.getAllCameraInfo();
					mDeviceAdapter.updateDate(data);
					mDeviceAdapter.notifyDataSetChanged();
				}else{
					ToastUtil.TextToast(mContext, getString(R.string.talk_toast51));
				}
				// Returns true in both branches, including the duplicate case.
				return true;
			}

			@Override
			public boolean refresh(boolean boo1) {
				return false;
			}

			@Override
			public boolean refresh(boolean boo1, String name) {
				return false;
			}
		};
		Add_User_Password_Dialog dialog;
		dialog = new Add_User_Password_Dialog(mContext, R.style.Voice_friend_add_Dialog, Interface, R.string.talk_add_ipcam);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	private void addDeviceBSTAR() {
		// Only the single-name overload is used; the entered name doubles as CID, display name and
		// IP, with fixed port 3721 and channel 1.
		IDialogInterface Interface = new IDialogInterface() {
			@Override
			public boolean refresh(boolean boo1, String name, String password) {
				return false;
			}

			@Override
			public boolean refresh(boolean boo1) {
				return false;
			}

			@Override
			public boolean refresh(boolean boo1, String name) {
				CameraBean mCameraBean = new CameraBean();
				// Duplicate names get a toast instead of an insert, but the grid is reloaded in
				// both cases.
				if(!isExist(name)) {
					mCameraBean.setCID(name);
					mCameraBean.setName(name);
					mCameraBean.setManufacturers(4);
					mCameraBean.setIP(name);
					mCameraBean.setPort(3721);
					mCameraBean.setChannel(1);
					try {
						mCameraBusiness.insertByClumName(mCameraBean);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					ToastUtil.TextToast(mContext, getString(R.string.talk_toast51));
				}
				data = mCameraBusiness.getAllCameraInfo();
				mDeviceAdapter.updateDate(data);
				mDeviceAdapter.notifyDataSetChanged();
				return true;
			}
		};
		Add_IP_Dialog dialog;
		dialog = new Add_IP_Dialog(mContext, R.style.Voice_friend_add_Dialog, Interface, R.string.talk_add_ipcam);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		data = mCameraBusiness.getAllCameraInfo();
		mDeviceAdapter = new CameraAdapter(mContext,data);
		gridview.setAdapter(mDeviceAdapter);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.tv_top_back:
				finish();
				break;
			case R.id.adddevice:
				// The add button toggles the menu: a second tap while it shows closes it.
				if (mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();// 关闭
				} else {
					mPopupWindow.showAsDropDown(btnAddDevice, -Utils.dip2px(this, 108), 0);// 显示
				}
				break;
		}
	}

	@Override
	public void onOpenYSService(int result) {
		Intent toIntent = new Intent(mContext,EZCameraListActivity.class);
		toIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The access token is read only to log its expiry before the camera list starts.
		EZOpenSDK openSdk = EZOpenSDK.getInstance();
		if(openSdk!=null){
			EZAccessToken token = openSdk.getEZAccessToken();
			Log.e("ezviz", "expire:"+token.getExpire());
		}
		mContext.startActivity(toIntent);
	}

}
