/*
 * Binds MessageBean rows, each showing a name, a read or unread label with a matching icon
 * background, and a highlight colour. The selection is stored as a message name string through
 * setSelectedPosition, not as an index, and is compared with each row's name during getView.
 * updateDate swaps the list, and a redraw must follow it.
 */
package xhc.phone.ehome.talk.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import xhc.phone.ehome.R;
import xhc.phone.ehome.talk.bean.MessageBean;

public class MessageAdapter extends BaseAdapter { 

	private List<MessageBean> list; 
	private Context context; 
	/**
	 * Overwritten on every getView call; it only holds the row currently being bound.
	 */
	private MessageBean messageBean;
	/**
	 * Holds a message name despite its name; null means no row is selected.
	 */
	private String selectedPosition;

	public MessageAdapter(Context context, List<MessageBean> list) { 
		this.context = context; 
		this.list = list; 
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

	public void setSelectedPosition(String message){
		this.selectedPosition = message;
	}

	public void updateDate(List<MessageBean> list){
		this.list= list;
	}

	@Override 
	public View getView(int position, View convertView, ViewGroup parent) { 

		messageBean = list.get(position);

		LayoutInflater mInflater = LayoutInflater.from(context);
		View view;
		if(convertView != null) { 
			view = convertView;
		} else { 
			view = mInflater.inflate(R.layout.talk_item_message, parent, false); 
		} 

		// 消息背景图片
		ImageView iconIv = (ImageView)view.findViewById(R.id.talk_iv_icon);
		// 记录当前位置信息
		iconIv.setTag(Integer.valueOf(position));

		// 消息名称
		TextView tvMessageName = (TextView)view.findViewById(R.id.talk_tv_messagename);
		tvMessageName.setText(messageBean.getMessagename());

		//是否已读
		TextView tvIsRead = (TextView)view.findViewById(R.id.talk_tv_isread);
		// A read state of 0 means unread; any other value shows the read label and open icon.
		if(messageBean.getIsread() == 0){
			tvIsRead.setText(context.getString(R.string.talk_noread));
			iconIv.setBackgroundResource(R.drawable.msg_close);
		}else{
			tvIsRead.setText(context.getString(R.string.talk_readed));
			iconIv.setBackgroundResource(R.drawable.msg_open);
		}

		// 如果选中, 将该消息设为红色
		if(selectedPosition != null){
			if(selectedPosition.equals(messageBean.getMessagename())){
				tvMessageName.setTextColor(Color.RED);
			}else{
				tvMessageName.setTextColor(Color.parseColor("#daa520"));
			}
		}
		
		return view; 
	} 

}
