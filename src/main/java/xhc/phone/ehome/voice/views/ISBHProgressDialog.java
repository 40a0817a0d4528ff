/*
 * Callback through which a loading dialog reports an integer result.
 */
package xhc.phone.ehome.voice.views;

public interface ISBHProgressDialog {
	public void resultCallBack(int result);
}
