/*
 * Supplies list rows for a list of ProperInfo entries, filling each row's title, sender nickname,
 * time, new-item marker and a body chosen by the entry's contentType and visibility. The
 * constructor keeps the given list by reference. Count, items and rows therefore follow whatever
 * that list holds when the list view asks again.
 */
package xhc.phone.ehome.home.adapters;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import xhc.phone.ehome.R;
import xhc.phone.ehome.home.entitys.ProperInfo;
import xhc.phone.ehome.main.commons.XHCApplication;
import xhc.phone.ehome.main.utils.ImageTool;

/**
 * 商圈 展示列表的Adapter
 * 
 */
public class CommunityMessageAdapter extends BaseAdapter {
	private List<ProperInfo> coll; // 信息集合
	private Context ctx; // 运行上下文
	LayoutInflater mInflater;
	long currTime;

	public CommunityMessageAdapter(List<ProperInfo> coll, Context ctx) {
		this.coll = coll;
		this.ctx = ctx;
		// One inflater is built from the constructor's context and reused for every row.
		mInflater = LayoutInflater.from(ctx);

	}

	public int getCount() {
		return coll.size();
	}

	public Object getItem(int position) {
		return coll.get(position);
	}

	/**
	 * The id is just the position, so ids shift when entries are inserted or removed.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		ProperInfo entity = coll.get(position);
		// Every call inflates a new row, so no earlier row's settings carry over; each branch
		// below still sets visibility explicitly for the views it uses.
		View view = mInflater.inflate(R.layout.home_communitynewmsg_item, null);

		TextView tvTitle = (TextView) view.findViewById(R.id.tv_home_communitynew_item_title);
		tvTitle.setText(entity.title);
		TextView content = (TextView) view.findViewById(R.id.tv_home_communitynew_item_content);
		ImageView ivcontent = (ImageView) view.findViewById(R.id.iv_home_communitynew_item_content);

		// contentType 0 shows the text body: visibility 0 lets it wrap over several lines, any
		// other value limits it to one line.
		if (entity.contentType == 0) {
			ivcontent.setVisibility(View.GONE);
			content.setVisibility(View.VISIBLE);
			content.setText(entity.content);
			if (entity.visibility == 0) {
				content.setSingleLine(false);
			} else {
				content.setSingleLine(true);
			}
		} else if (entity.contentType == 2) {
			// For contentType 2 with visibility 0, content is passed to ImageTool.readBigBitMap
			// and the bitmap becomes the view background. Otherwise the one-line type_pic string
			// is shown and no bitmap is loaded.
			if(entity.visibility==0){
				ivcontent.setBackgroundDrawable(new BitmapDrawable(null, ImageTool.readBigBitMap(entity.content)));
				ivcontent.setVisibility(View.VISIBLE);
				content.setVisibility(View.GONE);
			}else{
				content.setText(XHCApplication.getContext().getString(
						R.string.type_pic));
				ivcontent.setVisibility(View.GONE);
				ivcontent.setBackgroundDrawable(null);
				content.setVisibility(View.VISIBLE);
				content.setSingleLine(true);
			}
		} else if (entity.contentType == 1) {
			ivcontent.setVisibility(View.VISIBLE);
			content.setVisibility(View.GONE);
			ivcontent.setBackgroundResource(R.drawable.bottle_receiver_voice_node);
		}

		TextView fromTv = (TextView) view.findViewById(R.id.tv_home_communitynew_item_from);
		fromTv.setText(entity.nickName);
		TextView timeTv = (TextView) view.findViewById(R.id.tv_home_communitynew_item_time);
		timeTv.setText(entity.time);
		// statu 0 marks the entry as new, the same value getCommuntitiyNewMsg counts as unread.
		if (entity.statu == 0) {
			view.findViewById(R.id.iv_home_communitynew_item_new_top).setVisibility(View.VISIBLE);
		} else {
			view.findViewById(R.id.iv_home_communitynew_item_new_top).setVisibility(View.GONE);
		}
		return view;
	}

}
