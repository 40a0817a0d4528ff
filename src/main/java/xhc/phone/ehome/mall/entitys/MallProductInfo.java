/*
 * Plain data holder for one product row shown by ProductListAdapter.
 */
package xhc.phone.ehome.mall.entitys;

public class MallProductInfo {
	public String iconPath;
	public String name;
	public String path;
	public float price;
	public int sellCount;
}
