/*
 * Callback a dialog calls with a yes/no flag and the text the user entered.
 */
package xhc.phone.ehome.voice.commons;

public interface IDialogRefresh{
	public boolean refresh(boolean yn,String inputPwd);
}
