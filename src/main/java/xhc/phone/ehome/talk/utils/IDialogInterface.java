/*
 * Dialogs report a confirmed action here; the overload used carries zero, one or two strings.
 */
package xhc.phone.ehome.talk.utils;

public interface IDialogInterface  {
	
	boolean refresh(boolean refresh);	
	
	boolean refresh(boolean refresh,String content);
	
	boolean refresh(boolean refresh,String content,String content1);
}
