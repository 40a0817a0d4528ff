/*
 * Holds a display name paired with an int icon value, both set once through the constructor.
 */
package xhc.phone.ehome.health.entitys;

public class TwoInfo {
	public String name;
	public int icon;

	public TwoInfo(String name, int icon) {
		this.name = name;
		this.icon = icon;
	}

}
