/*
 * Supplies list rows to a ListView from a list of PoiInfo entries. Each row is inflated fresh and
 * shows the entry's name, phone number, address and a formatted jili value. The unit strings come
 * from the application context in the constructor, and getView hands each entry's jili to
 * getDistance for display. A type of 1 hides the phone row.
 */
package xhc.phone.ehome.baidusdk.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import xhc.phone.ehome.R;
import xhc.phone.ehome.baidusdk.entitys.PoiInfo;
import xhc.phone.ehome.main.commons.XHCApplication;

public class PoiAdapter extends BaseAdapter {
  ArrayList<PoiInfo> pois;
  LayoutInflater mInflater;
  String meterUnit, kmUnit;
  /**
   * When equal to 1, getView hides the phone number view of every row.
   */
  int type;

  public PoiAdapter(ArrayList<PoiInfo> pois, int type) {
    this.pois = pois;
    this.mInflater = LayoutInflater.from(XHCApplication.getContext());
    this.meterUnit = XHCApplication.getContext().getString(R.string.m);
    this.kmUnit = XHCApplication.getContext().getString(R.string.km);
    this.type = type;
  }

  @Override
  public int getCount() {
    return pois.size();
  }

  @Override
  public Object getItem(int position) {
    return pois.get(position);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    PoiInfo poi = pois.get(position);
    // A new row is inflated on every call, and convertView is not reused.
    View view = mInflater.inflate(R.layout.baidusdk_layout_item, null);
    TextView name1 = (TextView) view.findViewById(R.id.tv_convenient_layoutitem_1);
    name1.setText(poi.name);
    TextView phoneNum = (TextView) view.findViewById(R.id.tv_convenient_layoutitem_2);
    phoneNum.setText(poi.phoneNum);
    if (type == 1) phoneNum.setVisibility(View.GONE);
    TextView address = (TextView) view.findViewById(R.id.tv_convenient_layoutitem_3);
    address.setText(poi.address);
    TextView jili = (TextView) view.findViewById(R.id.tv_convenient_layoutitem_4);
    jili.setText(getDistance(poi.jili));
    return view;
  }

  /**
   * Values under 1000 print as they are with the meter unit, so 850 gives "850" plus meterUnit.
   * Values of 1000 and up are divided by 1000 as a double, so 1500 gives "1.5" plus the km string.
   */
  private String getDistance(long distance) {
    if (distance < 1000) return new StringBuilder(String.valueOf(distance)).append(meterUnit).toString();
    return new StringBuilder(String.valueOf(distance / (double) 1000)).append(XHCApplication.getContext()
                                                                                            .getString(R.string.km))
                                                                      .toString();
  }
}
