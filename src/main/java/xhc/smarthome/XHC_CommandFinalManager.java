/*
 * String constants for command verbs, each glossed in Chinese. Callers compare them by value, so
 * changing a literal here changes every match made against it.
 */
package xhc.smarthome;

public class XHC_CommandFinalManager {
	
	public static final String UP = "up";
	
 	public static final String START = "start";           //开始
	
	/**
	 * The same text as the device command "stop", so XHC_Cmd_name gives it a label too.
	 */
	public static final String STOP = "stop";            //停止
	
	public static final String CONTROL = "control";       //控制
	
	public static final String ADD = "add";               //增
	
	public static final String DELETE = "delete";          //删
	
	public static final String MODIFY = "modify";          //改
	
	public static final String QUERY = "query";           //查
	
	public static final String OPEN = "open";            //开
	
	public static final String CLOSE = "close";           //关
	
	public static final String REQUEST = "request";        //请求
	
	public static final String CONNECT = "connect";         //连接
	
	public static final String SETTING = "setting";         //设置
}
