package xhc.phone.ehome.main.adapters;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import xhc.phone.ehome.R;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.main.entitys.MainItemInfo;
import xhc.phone.ehome.main.fragments.CommunityFragment;
import xhc.phone.ehome.main.utils.ImageTool;

/**
 * Adapter for the main grid of items. Uses the view holder pattern: child views are looked up once
 * per inflated row and kept in its tag.
 */
public class MianItemAdapter extends BaseAdapter {
	ArrayList<MainItemInfo> items;
	int width,height;
	Drawable newMsgDr;
	public MianItemAdapter(ArrayList<MainItemInfo> items) {
		super();
		this.items = items;
		// Scales a 130px icon from a 720x1280 layout to this screen. For example, 1080/720*130 =
		// 195px. getWidth is the short screen side and getHeight the long one, so the size does
		// not depend on orientation.
		width=(int) ((double)XHCApplication.getWidth()/720*130);
		height=(int) ((double)XHCApplication.getHeight()/1280*130);
		
		newMsgDr=new BitmapDrawable(XHCApplication.getContext().getResources(), ImageTool.readBitMap(R.drawable.unread_count_bg));
		
	}
	@Override
	public int getCount() {
		return items.size();
	}
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHome vh;
		if(convertView==null){
			vh=new ViewHome();
			convertView=LayoutInflater.from(XHCApplication.getContext()).inflate(R.layout.imageviewtextview, null);
			vh.iv=(ImageView) convertView.findViewById(R.id.iv_main_item);
			vh.tv=(TextView) convertView.findViewById(R.id.tv_main_item);
			vh.newTV=(TextView) convertView.findViewById(R.id.tv_main_item_new);
			// Size is set only when the row is inflated; recycled rows keep it.
			vh.iv.getLayoutParams().width=width;
			vh.iv.getLayoutParams().height=height;
			convertView.setTag(vh);
		}else{
			vh=(ViewHome) convertView.getTag();
		}
		// Every field is set again on each call, because convertView may still show a previous
		// item.
		vh.iv.setBackgroundDrawable(items.get(position).icongen);
		// For type 1, statu 0 shows online, -2 shows the name in red, and any other value shows
		// offline.
		if(items.get(position).type==1){ //如果是联系人
			if(items.get(position).statu==0){ 	//在线
				vh.tv.setText(items.get(position).name+XHCApplication.getContext().getString(R.string.online));
				vh.tv.setTextColor(XHCApplication.getContext().getResources().getColor(R.color.color_main_text));
			}else if(items.get(position).statu==-2){ //移除好友
				vh.tv.setText(items.get(position).name);
				vh.tv.setTextColor(XHCApplication.getContext().getResources().getColor(R.color.color_main_red));
			}else{ 				//离线
				vh.tv.setText(items.get(position).name+XHCApplication.getContext().getString(R.string.offline));
				vh.tv.setTextColor(XHCApplication.getContext().getResources().getColor(R.color.color_main_text));
			}
		}else{
			vh.tv.setText(items.get(position).name);
		}
		if(items.get(position).type==11){
			// Badges come from static CommunityFragment counts by grid position 0/1/2, and are
			// shown only when the count is above zero.
			if(position==0&&CommunityFragment.bulletin_NOREAD>0){
				vh.newTV.setVisibility(View.VISIBLE);
				vh.newTV.setBackgroundDrawable(newMsgDr);
				vh.newTV.setText(CommunityFragment.bulletin_NOREAD+"");
			}else if(position==1&&CommunityFragment.notice_NOREAD>0){
				vh.newTV.setVisibility(View.VISIBLE);
				vh.newTV.setBackgroundDrawable(newMsgDr);
				vh.newTV.setText(CommunityFragment.notice_NOREAD+"");
			}else if(position==2&&CommunityFragment.bill_NOREAD>0){
				vh.newTV.setVisibility(View.VISIBLE);
				vh.newTV.setBackgroundDrawable(newMsgDr);
				vh.newTV.setText(CommunityFragment.bill_NOREAD+"");
			}else if(position==3){
				vh.newTV.setVisibility(View.GONE);
			}else if(position==4){
				vh.newTV.setVisibility(View.GONE);
			}else if(position==5){
				vh.newTV.setVisibility(View.GONE);
			}else{
				// Clears the badge so a recycled row does not keep an old count.
				vh.newTV.setBackgroundDrawable(null);
				vh.newTV.setVisibility(View.GONE);
			}
		}else{
			vh.newTV.setBackgroundDrawable(null);
			vh.newTV.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	
	class ViewHome{
		ImageView iv;
		TextView tv;
		TextView newTV;
	}

}
