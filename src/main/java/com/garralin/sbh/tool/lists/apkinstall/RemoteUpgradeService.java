/*
 * Checks an FTP server for a newer build of this app and installs it. onStartCommand asks
 * FTPManager to list remoteDir, and the result arrives as a message on handler, which picks the
 * file named "(N)" plus apkName with the highest N above the installed versionCode. Then either a
 * delayed message starts the download (AutoInstall) or a dialog lets the user download or postpone
 * for the current day. Download progress comes back through downBackCall, which updates a
 * notification and at completion installs silently or opens the system installer. Outcomes without
 * an install go to the static remoteCall as 0 or a negative code before the service stops itself.
 */
package com.garralin.sbh.tool.lists.apkinstall;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.garralin.sbh.tool.lists.ftp.FTPManager;
import com.garralin.sbh.tool.lists.ftp.IFtpBackCallResult;
import com.garralin.sbh.tool.lists.logcats.LogUitl;
import com.garralin.sbh.tool.lists.views.ViewTools;

import java.io.File;
import java.util.Calendar;

import org.apache.commons.net.ftp.FTPFile;

/**
 * @Description:设置升级包名{@link #apkName},设置升级包服务器路径{@link #remoteDir},初始化升级描述文件{@link #helpFile}
 */
public class RemoteUpgradeService extends Service implements
		IFtpBackCallResult {
	/**
	 * Static, so it outlives the service instance; receives 0 when no newer file is found, -1 for
	 * arg1 44, -3 for arg1 4 and -2 when download progress is negative.
	 */
	private static IRemoteUpgradeCall remoteCall;
	/**Apk升级包名*/
	private static String apkName = "XHCPhoneEhome.apk";
	/**升级包所在FTP目录 */
	private static String remoteDir = "phone/";
	/**升级描述文件服务器路径*/
	private static String helpFile = "/phone/xhcphone.txt";
	/**不弹框，直接升级*/
	private static boolean AutoInstall = false;
	/**
	 * Static pick of the newest matching FTP entry; onDestroy resets it to null so the next run
	 * starts without a stale choice.
	 */
	public static FTPFile updateFile;
	/**
	 * Installed version, read in onCreate; it stays 1 if that lookup throws, so any file numbered
	 * 2 or more then counts as newer.
	 */
	private int versionCode = 1;
	Notification.Builder builder;
	private RemoteViews mContentView;
	private PendingIntent mDownPendingIntent;
	NotificationManager manager;
	/**
	 * Created once in onCreate and never refreshed, so currDay reflects the day the service
	 * instance was created.
	 */
	Calendar calendar;
	/**
	 * Only the day of month is kept, so a postpone stored on the 5th also matches a start on the
	 * 5th of a later month.
	 */
	int currDay;
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * @Description :设置升级回调
	 * @param remoteUpgradeCall
	 */
	public static void setRemoteUpgradeCall(IRemoteUpgradeCall remoteUpgradeCall) {
		remoteCall = remoteUpgradeCall;
	}

	/**
	 * @param mApkName  升级包名
	 * @param mRemoteDir 硬件盒升级包所在目录，例如/tv/fwrf/
	 * @param mHelpFile 升级描述文件
	 */
	public static void setInit(String mApkName, String mRemoteDir,String mHelpFile) {
		RemoteUpgradeService.apkName = mApkName;
		RemoteUpgradeService.remoteDir = mRemoteDir;
		RemoteUpgradeService.helpFile = mHelpFile;
	}
	public static void setAutoInstall(boolean bool){
		RemoteUpgradeService.AutoInstall = bool;
	}

	/** 需要更新的版本 */
	private int heightVersion;
	/**
	 * The no-argument Handler binds to the looper of the thread that creates the service, so
	 * listing results and the delayed auto-download run on that thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 2 is the delayed message queued for AutoInstall; it re-checks the choice before
			// downloading because five seconds pass in between.
			if (msg.what == 2) {
				LogUitl.d("auto ftpDownloadExistsThread ====start===="+heightVersion);
				if (heightVersion > versionCode && updateFile != null) {
					initDownNotification();
					FTPManager.ftpDownloadExistsThread("/mnt/sdcard/",
							remoteDir, updateFile.getName());
				}
			}			
			// Listing results are told apart by arg1; the what 2 message has arg1 0 and falls to
			// default.
			switch (msg.arg1) {
			case 3:
				FTPFile [] files = (FTPFile[])msg.obj ;
				LogUitl.d("files.size===="+files.length);
				for (FTPFile f : files) {
					String name = f.getName();
					LogUitl.d("servier name===="+name);
					// For "(12)XHCPhoneEhomePJ.apk", the last ")" is at 3, the tail from 4 must
					// equal apkName, and characters 1 to 3 parse to 12; a non-numeric middle makes
					// parseInt throw.
					int len = name.lastIndexOf(")");
					if (len > 0
							&& name.substring(len + 1, name.length()).equals(apkName)) {
						int temp = Integer.parseInt(name.substring(1, len));
						// Only strictly greater numbers replace the pick, so among duplicates of
						// one version the first listed is kept.
						if (temp > versionCode	&& temp>heightVersion) {
							heightVersion = temp;
							updateFile = f;
						}
					}
				}

				if (updateFile != null) {
					LogUitl.d("Version========="+versionCode);
					LogUitl.d("updateFile========="+updateFile.getName());
					LogUitl.d("autoInstall  start down========"+AutoInstall);
					if (AutoInstall) {
						LogUitl.d("autoInstall  sendEmptyMessageDelayed");
						LogUitl.d("autoInstall  handler is null  "+ (handler==null?true:false));
						// handler is set to null in onDestroy, so this guards a listing that
						// arrives after the service was destroyed.
						if (handler != null)
							handler.sendEmptyMessageDelayed(2, 5000);
					} else {
						// The "detail" string from the message bundle becomes the dialog's
						// description text.
						dialog(msg.getData().getString("detail"));
					}

				} else {
					if (remoteCall != null)
						remoteCall.remoreUpgradeCallResult(0);
					LogUitl.d("Version========="+versionCode);
					LogUitl.d("no newversion ==========="+heightVersion);
					RemoteUpgradeService.this.stopService(new Intent(RemoteUpgradeService.this,RemoteUpgradeService.class));
				}
				break;
			case 4:
				if (remoteCall != null) {
					remoteCall.remoreUpgradeCallResult(-3);
				}
				RemoteUpgradeService.this.stopService(new Intent(RemoteUpgradeService.this,RemoteUpgradeService.class));
				break;
			case 44:
				if (remoteCall != null) {
					remoteCall.remoreUpgradeCallResult(-1);
				}
				RemoteUpgradeService.this.stopService(new Intent(RemoteUpgradeService.this,RemoteUpgradeService.class));
				break;
			default:
				break;
			}

		}

	};

	@Override
	public void onCreate() {
		super.onCreate();
		// Notification builder, manager and calendar are created here because the handler, the
		// dialogs and the download callback all use them later.
		calendar = Calendar.getInstance();
		builder = new Notification.Builder(this);
		manager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		try {
			PackageManager mp = this.getPackageManager();
			PackageInfo inf = mp
					.getPackageInfo(this.getPackageName(), 0);
			versionCode = inf.versionCode;
		} catch (Exception e) {

		}

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		currDay = calendar.get(Calendar.DAY_OF_MONTH);
		// Registered before listing so download progress started later from this instance reaches
		// downBackCall.
		FTPManager.setFtpBackCallResult(this);
		// A null intent starts no check and does not stop the service.
		if (intent != null) {
			if ("check".equals(intent.getStringExtra("down"))) {
				FTPManager.getFiles(remoteDir, helpFile, handler);
			} else {
				 // The stored day is -1 until the user postpones, and -1 never equals a day of
				 // month, so the check runs; after a postpone on the same day the service stops
				 // without contacting the server.
				 if (currDay ==this.
							getSharedPreferences("setting", MODE_PRIVATE)
							.getInt("toDay", -1)) {
					 RemoteUpgradeService.this.stopService(new Intent(RemoteUpgradeService.this,RemoteUpgradeService.class));
				 }else{
					 FTPManager.getFiles(remoteDir, helpFile, handler);
				 }
			}
		}
		
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void uploadBackCall(int process) {

	}

	/**
	 * process is a percentage; values of 99 or more are treated as a finished download and any
	 * negative value as failure.
	 */
	@Override
	public void downBackCall(int process) {
		updateDownNotification(process);
		if (process >= 99) {
			if (AutoInstall) {
				LogUitl.d("staticInstall path========="	+ "/mnt/sdcard/" + updateFile.getName());
				// Installs from the same /mnt/sdcard/ path the download wrote to, then removes
				// progress notification 10000.
				PackageInstallerSBH.installStatic("/mnt/sdcard/"
						+ updateFile.getName());
				LogUitl.d("bool==========");
				manager.cancel(10000);
			} else {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// NEW_TASK is needed because the activity is started from a Service context rather
				// than an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(Uri.fromFile(new File("/mnt/sdcard/"
								+ updateFile.getName())),
						"application/vnd.android.package-archive");
				startActivity(intent);
			}
			RemoteUpgradeService.this.stopService(new Intent(
					RemoteUpgradeService.this, RemoteUpgradeService.class));
		}else if(process<0){
			// Failure reports -2 before stopping, so callers can tell it from a failed listing.
			if (remoteCall != null)
				remoteCall.remoreUpgradeCallResult(-2);
			RemoteUpgradeService.this.stopService(new Intent(RemoteUpgradeService.this,RemoteUpgradeService.class));
		}

	}
	
	
	/**
	 * The parameter holds the update description, not a directory. Resources are looked up by
	 * name, and each later step runs only when its id resolves, so a missing id leaves the dialog
	 * without that button's handler.
	 */
	private void dialog(String dirName) {
		int layoutId = ViewTools.getResId(getApplicationContext(), "version_update_layout", "layout");
		if(layoutId>0){
			View view = View.inflate(this,layoutId, null);
			Builder b = new Builder(this);
			final AlertDialog d = b.create();
			d.setView(view);
			// A system-alert window lets the dialog appear from a Service, which has no activity
			// window; it relies on the system alert window permission.
			d.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
			d.show();
			int detailId = ViewTools.getResId(getApplicationContext(), "tv_version_update_detail", "id");
			if(detailId>0){
				TextView detailTv = (TextView) view.findViewById(detailId);
				detailTv.setText(dirName);
				int okId = ViewTools.getResId(getApplicationContext(), "butt_version_update_update", "id");
				if(okId>0){
					Button ok = (Button) view.findViewById(okId);
					ok.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The notification must be built before progress updates, because
							// updateDownNotification writes into mContentView.
							initDownNotification();
							LogUitl.d("updateFile.getName()===========" + updateFile.getName());
							if (heightVersion > versionCode && updateFile != null) {
								LogUitl.d("");
								FTPManager.ftpDownloadExistsThread(
										"/mnt/sdcard/", remoteDir, updateFile.getName());
								// Shows 0% at once instead of waiting for the first progress
								// callback.
								updateDownNotification(0);
							}
							d.dismiss();
						}
					});
					int cancelId = ViewTools.getResId(getApplicationContext(), "butt_version_update_cancel", "id");
					if(cancelId>0){
						Button cancel = (Button) view.findViewById(cancelId);
						cancel.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// Saving today's day makes later starts without down=check stop at
								// once until the day changes.
								getSharedPreferences("setting", MODE_PRIVATE)
										.edit().putInt("toDay", currDay).commit();
								RemoteUpgradeService.this.stopService(new Intent(
										RemoteUpgradeService.this,
										RemoteUpgradeService.class));
								d.dismiss();
							}
						});
						// Dismissing with back stops the service without saving the day, so the
						// next daily start asks again.
						d.setOnCancelListener(new OnCancelListener() {
							
							@Override
							public void onCancel(DialogInterface dialog) {
								RemoteUpgradeService.this.stopService(new Intent(
										RemoteUpgradeService.this,
										RemoteUpgradeService.class));
								
							}
						});
					}
					
					
					
				}
			}
			
			
		
		}
		
		
	}
	
	
	
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing handler lets pending listing messages see a null handler; clearing the static
		// updateFile stops the next instance from reusing this choice.
		handler = null;
		updateFile = null;

	}

	/**
	 * Needs updateFile to be set, since the content intent opens the downloaded file; when the
	 * layout is not found, mContentView stays unset.
	 */
	public void initDownNotification() {
		int layoutId = ViewTools.getResId(getApplicationContext(), "version_down_progress", "layout");
		if(layoutId>0){
			builder.setSmallIcon(android.R.drawable.stat_sys_download);
			builder.setWhen(System.currentTimeMillis());
			builder.setOngoing(true);
			builder.setAutoCancel(true);
			mContentView = new RemoteViews(this.getPackageName(), layoutId);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(new File("/mnt/sdcard/"
					+ updateFile.getName())),
					"application/vnd.android.package-archive");
			// Tapping the notification opens the downloaded package in the system installer.
			mDownPendingIntent = PendingIntent.getActivity(this, 0, intent, 0);
			builder.setContentIntent(mDownPendingIntent);
		}
		
	}

	/**
	 * Cached view ids; 0 means not looked up yet, so each name is resolved once per instance.
	 */
	private int tvName;
	private int bar;
	/**
	 * Needs initDownNotification to have created mContentView first; when either id cannot be
	 * resolved, it returns without posting anything.
	 */
	public void updateDownNotification(int progress) {
		if(tvName==0){
			tvName  = ViewTools.getResId(getApplicationContext(), "tv_version_down_progress", "id");
			if(tvName<=0)return;
		}
		if(bar==0){
			bar = ViewTools.getResId(getApplicationContext(), "proBar_version_down_progress", "id");
			if(bar<=0)return;
		}
		mContentView.setTextViewText(tvName, progress + "%");
		mContentView.setProgressBar(bar, 100, progress, false);
		builder.setContent(mContentView);
		// Uses id 10000, the same id downBackCall cancels after a silent install, so each update
		// replaces the previous progress notification.
		manager.notify(10000, builder.getNotification());
	}
	/**
	 * Builds the same choice dialog in code rather than from a layout, with fixed texts and
	 * margins of 50 dp on the sides and 100 dp at top and bottom.
	 */
	private void dialog1(String dirName) {
		LinearLayout linLay = new LinearLayout(getApplicationContext());
		linLay.setOrientation(LinearLayout.VERTICAL);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, 1);
		lp.setMargins(ViewTools.dip2px(getApplicationContext(), 50), ViewTools
				.dip2px(getApplicationContext(), 100), ViewTools.dip2px(
				getApplicationContext(), 50), ViewTools.dip2px(
				getApplicationContext(), 100));
		linLay.setLayoutParams(lp);
		linLay.setBackground(new ColorDrawable(Color.parseColor("#FFFFFF")));
		TextView totalTv = new TextView(getApplicationContext());
		LayoutParams totalLp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		totalTv.setLayoutParams(totalLp);
		totalTv.setText("提示");
		totalTv.setTextSize(25);
		totalTv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		totalTv.setTextColor(Color.parseColor("#ff000000"));
		linLay.addView(totalTv);
		TextView helpTv = new TextView(getApplicationContext());
		LayoutParams helpLp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// A one-pixel-high gray view serves as the divider under the title.
		helpLp.height = 1;
		helpTv.setLayoutParams(helpLp);
		helpTv.setBackground(new ColorDrawable(Color.parseColor("#ff858585")));
		linLay.addView(helpTv);
		TextView detail = new TextView(getApplicationContext());
		LayoutParams detailLp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		detail.setLayoutParams(detailLp);
		detail.setTextColor(Color.parseColor("#ff000000"));
		detail.setText(dirName);
		detail.setTextSize(20);
		linLay.addView(detail);
		LinearLayout linLay2 = new LinearLayout(getApplicationContext());
		linLay2.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, 1);
		lp2.topMargin = 15;
		linLay2.setLayoutParams(lp2);
		Button ok = new Button(getApplicationContext());
		LayoutParams okLp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 1);
		ok.setLayoutParams(okLp);
		ok.setText("立即升级");
		linLay2.addView(ok);
		Button cancel = new Button(getApplicationContext());
		LayoutParams cancelLp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 1);
		cancel.setLayoutParams(cancelLp);
		cancel.setText("以后再说");
		linLay2.addView(cancel);
		linLay.addView(linLay2);
		Builder b = new Builder(this);
		final AlertDialog d = b.create();
		d.setView(linLay);
		d.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		d.show();
		ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				initDownNotification();
				if (heightVersion > versionCode && updateFile != null) {

					// Downloads from the fixed directory "phone" rather than remoteDir.
					FTPManager.ftpDownloadExistsThread("/mnt/sdcard/",
							"phone", updateFile.getName());
				}
				d.dismiss();
			}
		});
		cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same postpone rule as dialog: today's day is stored before the service stops.
				getSharedPreferences("setting", MODE_PRIVATE).edit()
						.putInt("toDay", currDay).commit();
				RemoteUpgradeService.this.stopService(new Intent(
						RemoteUpgradeService.this, RemoteUpgradeService.class));
				d.dismiss();
			}
		});
		d.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				RemoteUpgradeService.this.stopService(new Intent(
						RemoteUpgradeService.this, RemoteUpgradeService.class));

			}
		});

	}

}
