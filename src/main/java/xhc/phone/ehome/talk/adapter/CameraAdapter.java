/*
 * Backs a grid of IP cameras. Each cell shows a camera's name and a button whose label comes from
 * the manufacturer code. Tapping the button opens VideoActivity with connection extras for codes
 * 4, 3 and 2. Long-pressing it opens a menu to delete one camera, delete all, rename, or open
 * settings. Each change goes through CameraBusiness, after which the adapter reloads the whole
 * camera list, swaps it in with updateDate and calls notifyDataSetChanged so the grid redraws. The
 * selected camera, menu entries and dialog title are kept in fields between the long press and the
 * menu callbacks.
 */
package xhc.phone.ehome.talk.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.List;

import xhc.phone.ehome.R;
import xhc.phone.ehome.talk.activitys.IpCameraSettingActivity;
import xhc.phone.ehome.talk.activitys.VideoActivity;
import xhc.phone.ehome.talk.bean.CameraBean;
import xhc.phone.ehome.talk.business.CameraBusiness;
import xhc.phone.ehome.voice.views.LoadingDialog;
import xhc.phone.ehome.talk.utils.IDialogInterface;
import xhc.phone.ehome.talk.utils.LogUtils;
import xhc.phone.ehome.talk.utils.ToastUtil;
import xhc.phone.ehome.talk.utils.Username_Update_Dialog;

public class CameraAdapter extends BaseAdapter {

	private String LogCls = "CameraAdapter----------->";
	/**
	 * Holds the list last reloaded from CameraBusiness after a delete or rename; it is passed
	 * straight to updateDate, so it becomes the displayed list.
	 */
	private List<CameraBean> data; 
	/**
	 * The list the grid shows; getCount, getItem and every click handler read it at the moment
	 * they run, so a swap through updateDate changes which camera a stored position refers to.
	 */
	private List<CameraBean> list; 
	private Context context; 

	private String[] ss = null;
	private String dialogTitle;
	/**
	 * Set on each long press and read by the delete and settings callbacks, so it names the camera
	 * whose menu was opened last.
	 */
	private CameraBean selectCameraBean;
	private CameraBusiness mCameraBusiness;
	public static LoadingDialog progressDialog = null;
	
	public CameraAdapter(Context context, List<CameraBean> list) { 
		this.context = context; 
		this.list = list; 
		mCameraBusiness = new CameraBusiness(context);
	}

	@Override 
	public int getCount() { 
		return list.size(); 
	} 

	@Override 
	public Object getItem(int position) { 
		return list.get(position); 
	} 

	@Override 
	public long getItemId(int position) { 
		return position; 
	} 

	/**
	 * Only swaps the reference; the grid redraws only after notifyDataSetChanged, which each
	 * caller in this class calls right after.
	 */
	public void updateDate(List<CameraBean> list){
		this.list= list;
		
	}
	
	@Override 
	public View getView(final int position, View convertView, ViewGroup parent) { 

		// Captured once per bind; the code-2 tap branch reads it, while the other handlers look
		// the camera up again in list by position.
		final CameraBean mCameraBean = list.get(position); 
		LayoutInflater mInflater = LayoutInflater.from(context);
		View view;
		// A recycled cell is reused as is, so the label and both listeners below are set again on
		// every bind for the new camera.
		if(convertView != null) { 
			view = convertView;
		} else { 
			view = mInflater.inflate(R.layout.talk_item_gv_ipcamera_adapter, parent, false); 
		} 

		//设备名称
		TextView tvName = (TextView)view.findViewById(R.id.talk_tv_name);
		tvName.setText(mCameraBean.getName());
		//登录模式
        Button btnName = (Button)view.findViewById(R.id.bt_loginmode_ip);
        
        // Codes 4, 3 and 2 each pick a label. Any other code clears the label so a recycled
        // view does not keep the previous camera's text.
        if(mCameraBean.getManufacturers() == 4){
        	btnName.setText(context.getString(R.string.add_device_bstar));
        }
        else if(mCameraBean.getManufacturers() ==3){
        	btnName.setText(context.getString(R.string.add_device_bosch));
        }
        else if(mCameraBean.getManufacturers() ==2){
        	btnName.setText(context.getString(R.string.add_device_jm));
	        	
        }
        else{
        	btnName.setText("");
        }
        //长按弹出设备操作菜单
        btnName.setOnLongClickListener(new View.OnLongClickListener(){
			@Override
			public boolean onLongClick(View v) {

				// Looked up from the current list when the press happens, not when the cell was
				// bound.
				selectCameraBean = list.get(position);
				dialogTitle = selectCameraBean.getName();
				// The switch below maps menu indices 0 to 4 to delete, delete all, rename,
				// settings and cancel, so the array's order must match.
				ss = context.getResources().getStringArray(R.array.array6);
				
				AlertDialog.Builder builder =new AlertDialog.Builder(context);
				builder.setTitle(dialogTitle).setItems(ss, new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialog,int which) { 

						switch (which) {
						case 0:
							LogUtils.LogTalk(LogCls + "Delete...");

							// 删除之前弹出确定提示
							AlertDialog.Builder builder = new AlertDialog.Builder(context);
							builder.setMessage(context.getText(R.string.dialogMessgae1));
							builder.setTitle(selectCameraBean.getName());
							builder.setPositiveButton(context.getString(R.string.ok),
									new android.content.DialogInterface.OnClickListener() {

								public void onClick(
										DialogInterface dialog,
										int which) {
									// A failed removal is printed and ignored; the list is still
									// reloaded, so the grid shows whatever the store now holds.
									try {
										mCameraBusiness.removeByCameraName(selectCameraBean.getCID());
									} catch (Exception e) {
										e.printStackTrace();
									}
									data = mCameraBusiness.getAllCameraInfo();
									updateDate(data);
									notifyDataSetChanged();
									dialog.dismiss();
								}
							});
							
							builder.setNegativeButton(context.getString(R.string.cancel),
									new android.content.DialogInterface.OnClickListener() {

								public void onClick(
										DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
							builder.create().show();
							
							
							
							break;

						case 1:
							LogUtils.LogTalk(LogCls + "Delete All...");
							// 删除之前弹出确定提示
							builder = new AlertDialog.Builder(context);
							builder.setMessage(context.getText(R.string.dialogMessgae3));
							builder.setTitle(R.string.alert);
							builder.setIcon(R.drawable.talk_alert);
							builder.setPositiveButton(context.getString(R.string.ok),
									new android.content.DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									// Same failure handling as the single delete: errors are
									// printed and the grid is reloaded from the store anyway.
									try {
										mCameraBusiness.removeAll();
									} catch (Exception e) {
										e.printStackTrace();
									}
									data = mCameraBusiness.getAllCameraInfo();
									
									updateDate(data);
									notifyDataSetChanged();
									dialog.dismiss();
								}
							});
							builder.setNegativeButton(context.getString(R.string.cancel),
									new android.content.DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
							builder.create().show();
							break;

						case 2:
							LogUtils.LogTalk(LogCls + "Upate Name...");
							// Only the two-argument refresh does any work; the other overloads
							// return false with no side effects.
							IDialogInterface Interface = new IDialogInterface(){
								@Override
								public boolean refresh(boolean cancel,
										String username, String password) {

									return false;
								}

								@Override
								public boolean refresh(boolean b) {

									return false;
								}

								@Override
								public boolean refresh(boolean cancel,
										String username) {
									// The new name is set on the bean in the current list, written
									// back under its CID, and the full list is then reloaded so
									// the grid shows the stored value.
									CameraBean mCameraBean=list.get(position);
									mCameraBean.setName(username);
									Log.e("test", "=====username:"+mCameraBean.getName());
									mCameraBusiness.updateAlldata(list.get(position).getCID(), mCameraBean);
									data = mCameraBusiness.getAllCameraInfo();
									updateDate(data);
									notifyDataSetChanged();
								
									return false;
								}

							};
							Username_Update_Dialog dialog3 = new Username_Update_Dialog(
									context,
									R.style.Voice_friend_add_Dialog, Interface,list.get(position).getName(), R.string.update2);
							// The rename dialog stays open when the user touches outside it.
							dialog3.setCanceledOnTouchOutside(false);

							dialog3.show();
							break;
						case 3:
							// Settings open only for manufacturer code 2, passing the CID as the
							// name extra; any other code shows a toast instead.
							if(selectCameraBean.getManufacturers() == 2){
							context.startActivity(new Intent(context,IpCameraSettingActivity.class).putExtra("name",selectCameraBean.getCID()));
							}
							else{
								ToastUtil.TextToast(context, context.getText(R.string.toast42));
							}
							break;
						case 4:
							LogUtils.LogTalk(LogCls + "Cancel...");
							try {
								// Sets the private mShowing field declared in the dialog's
								// superclass to true through reflection; if the field is missing
								// or inaccessible the exception is printed and nothing else
								// happens.
								Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");  
					            field.setAccessible(true);  
					            field.set(dialog, true);  
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						} 

					}
				}).show();
			
				
				
				// Returning true consumes the long press, so lifting the finger does not also
				// run the tap listener below.
				return true;
			}
        });
		
		 // Each tap re-reads the camera at this position from the current list; a code other than
		 // 4, 3 or 2 starts nothing.
		 btnName.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(list.get(position).getManufacturers() ==4){
					   // FLAG_ACTIVITY_NEW_TASK lets the activity start from a Context that need
					   // not be an Activity.
					   context.startActivity(new Intent(context, VideoActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
							  .putExtra("callname", list.get(position).getCID())
							  .putExtra("islocal",  1)
							  .putExtra("monitor", 1)
							  .putExtra("ipcam_ip", list.get(position).getIP())
							  .putExtra("ipcam_name", list.get(position).getName())
							  .putExtra("cameraType", list.get(position).getManufacturers())
							  .putExtra("isopenlocalvideo", 0));
					   
					   Log.e("talk", LogCls + "monitor bstar!!!!!!!!!!!!!!!");
				   }
					else if(list.get(position).getManufacturers() ==3){
						   context.startActivity(new Intent(context, VideoActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
								  .putExtra("callname", list.get(position).getCID())
								  .putExtra("islocal",  1)
								  .putExtra("monitor", 1)
								  .putExtra("ipcam_ip", list.get(position).getIP())
								  .putExtra("ipcam_name", list.get(position).getName())
								  .putExtra("cameraType", list.get(position).getManufacturers())
								  .putExtra("isopenlocalvideo", 0));
						   Log.e("talk", LogCls + "monitor bosch!!!!!!!!!!!!!!!");
					   }
					else if(list.get(position).getManufacturers() ==2){
						   // Code 2 sends a different set of extras: local IP instead of IP, the
						   // CID as ipcam_name, a password, and no cameraType, all from the bean
						   // captured when the cell was bound.
						   context.startActivity(new Intent(context, VideoActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
								  .putExtra("callname", mCameraBean.getCID())
								  .putExtra("islocal",  1)
								  .putExtra("monitor", 1)
								  .putExtra("ipcam_ip", mCameraBean.getLocal_ip())
								  .putExtra("ipcam_name", mCameraBean.getCID())
								  .putExtra("ipcam_passwd", mCameraBean.getPassword())
								  .putExtra("isopenlocalvideo", 0));
						   Log.e("talk", LogCls + "monitor jm!!!!!!!!!!!!!!!");
					   }
				   }
		  });
		
		return view; 

	} 

}
