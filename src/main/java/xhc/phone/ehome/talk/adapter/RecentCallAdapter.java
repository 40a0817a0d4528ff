/*
 * Binds RecentCallBean rows with a device icon, a call-direction icon, the nickname and the call
 * time. It keeps a ViewHolder as each row's tag, so child views are looked up only once per
 * inflated row and reused on later binds. The icon size is computed once from the screen size and
 * applied when a row is inflated.
 */
package xhc.phone.ehome.talk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import xhc.phone.ehome.R;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.main.utils.ImageTool;
import xhc.phone.ehome.talk.bean.RecentCallBean;

public class RecentCallAdapter extends BaseAdapter {

	private List<RecentCallBean> list;
	private Context context; 
	/**
	 * Overwritten on each getView call; it only holds the row being bound.
	 */
	private RecentCallBean recentCallBean;
	int width;
	int height;

	public RecentCallAdapter(Context context, List<RecentCallBean> list) { 
		this.context = context; 
		this.list = list; 
		// 计算图标大小
			width = (int) (XHCApplication.getWidth() / 720.0 * 130);
			// Same scaling as the other grid icons: 130 pixels on a 720x1280 reference, so a
			// 540x960 screen gives 97.5 on both sides, truncated to 97.
			height = (int) (XHCApplication.getHeight() / 1280.0 * 130);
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
	 * Swaps the list reference only; notifyDataSetChanged must follow for rows to change.
	 */
	public void updateDate(List<RecentCallBean> list){
		this.list= list;
	}

	@Override 
	public View getView(int position, View convertView, ViewGroup parent) {

		recentCallBean = list.get(position); 
		LayoutInflater mInflater = LayoutInflater.from(context);
		ViewHolder viewHolder;
		if(convertView != null) { 
			// A recycled row always carries a holder, because the tag is set in the only branch
			// that inflates.
			viewHolder=(ViewHolder) convertView.getTag();
		} else { 
			viewHolder=new ViewHolder();
			convertView = mInflater.inflate(R.layout.talk_item_record, parent, false); 
			
			// 设备图标
			viewHolder.ivIcon = (ImageView)convertView.findViewById(R.id.talk_iv_icon);
			// The size never changes for this adapter, so setting it once at inflation also covers
			// recycled rows.
			viewHolder.ivIcon.getLayoutParams().width = width;
			viewHolder.ivIcon.getLayoutParams().height = height;
			
			// 呼叫类型的图标
			viewHolder.ivCallIcon = (ImageView)convertView.findViewById(R.id.talk_iv_callicon);

			// 昵称
			viewHolder.tvAddress = (TextView)convertView.findViewById(R.id.talk_tv_address);

			// 通话时间
			viewHolder.tvTime = (TextView)convertView.findViewById(R.id.talk_tv_time);
			convertView.setTag(viewHolder);
		} 


		// Call type 1 shows the outgoing icon, 2 the incoming icon, and any other value the
		// missed-call icon.
		if (recentCallBean.getCalltype() == 1){ // 呼出
			viewHolder.ivCallIcon.setBackgroundResource(R.drawable.talk_callout);	
		}else if (recentCallBean.getCalltype() == 2){ // 呼入
			viewHolder.ivCallIcon.setBackgroundResource(R.drawable.talk_callin);
		}else{ // 未接
			viewHolder.ivCallIcon.setBackgroundResource(R.drawable.talk_callmissed);
		}
		// An underscore after the first character of the call name selects the smart-home icon;
		// otherwise the IPC icon is used, so every row replaces the recycled image.
		if (recentCallBean.getCallname().indexOf("_") > 0) {// 智能主机
			viewHolder.ivIcon.setImageBitmap(ImageTool
					.readBitMap(R.drawable.main_smarthome_box));
		} else if (recentCallBean.getCallname().indexOf("_") <= 0) {// IPC
			viewHolder.ivIcon.setImageBitmap(ImageTool
					.readBitMap(R.drawable.main_main_enjoy));
		}
		viewHolder.tvAddress.setText(recentCallBean.getNickname());
		viewHolder.tvTime.setText(recentCallBean.getCalltime());


		return convertView; 

	}

	/**
	 * Caches the four child views of an inflated row; created only on inflation and kept as that
	 * view's tag.
	 */
	private class ViewHolder{
		ImageView ivIcon, ivCallIcon;
		TextView tvAddress, tvTime;

	}
}
