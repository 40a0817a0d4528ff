/*
 * Holds one place result with its map point, text details and a jili value, and orders instances
 * by jili ascending.
 */
package xhc.phone.ehome.baidusdk.entitys;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class PoiInfo implements Comparable {
  private static final long serialVersionUID = 1L;
  public GeoPoint geoPoint;
  public String name;
  public String address;
  public String phoneNum;
  public String uid;
  public long jili;
  public boolean hasCaterDetails = false;
  public boolean isPano = false;//是否支持街景

  @Override
  public int compareTo(Object other) {
    // Subtracts the other entry's jili, so 300 against 1200 gives -900 and this entry sorts first.
    return (int) (this.jili - ((PoiInfo) other).jili);
  }
}
