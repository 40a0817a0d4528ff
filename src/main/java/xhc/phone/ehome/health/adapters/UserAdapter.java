/*
 * Renders the user list for UserActivity, holding the same ArrayList that activity fills and
 * edits, so its in-place changes and removals appear after notifyDataSetChanged. Each row shows
 * birthday, height, name and sex, with a ViewHolder in the view tag caching the lookups.
 */
package xhc.phone.ehome.health.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import xhc.phone.ehome.R;
import xhc.phone.ehome.health.entitys.Userentity;
import xhc.phone.ehome.main.commons.XHCApplication;

public class UserAdapter extends BaseAdapter{
	ArrayList<Userentity> users;
	LayoutInflater minflater;
	public UserAdapter(Context context,ArrayList<Userentity> users){
		this.minflater=LayoutInflater.from(context);
		this.users=users;
	}
	@Override
	public int getCount() {
		return users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if(convertView==null){
			vh=new ViewHolder();
			convertView=minflater.inflate(R.layout.health_user_item, null);
			vh.bord=(TextView) convertView.findViewById(R.id.tv_health_user_item_brod);
			vh.height=(TextView) convertView.findViewById(R.id.tv_health_user_item_height);
			vh.name=(TextView) convertView.findViewById(R.id.tv_health_user_item_name);
			vh.sex=(TextView) convertView.findViewById(R.id.tv_health_user_item_sex);
			convertView.setTag(vh);
		}else{
			vh=(ViewHolder) convertView.getTag();
		}
		vh.bord.setText(users.get(position).bord);
		// Height is an int, so it is turned into text first; setText given an int would read it as
		// a string resource id.
		vh.height.setText(new StringBuilder(String.valueOf(users.get(position).height)).toString());
		vh.name.setText(users.get(position).username);
		// Only 1 shows the man label; 0 or any other value shows woman, matching the 1/0 encoding
		// that UserAddActivity saves.
		if(users.get(position).sex==1){
			vh.sex.setText(XHCApplication.getContext().getString(R.string.man));
		}else{
			vh.sex.setText(XHCApplication.getContext().getString(R.string.woman));
		}
		return convertView;
	}
	class ViewHolder{
		TextView name,height,sex,bord;
	}
}
