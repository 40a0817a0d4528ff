/*
 * Callback contract that reports a layout size change as a boolean flag and a height.
 */
package xhc.phone.ehome.voice.interfaces;

public interface LayoutSizeChange {

	public void sizeChange(boolean type, int height);
}
