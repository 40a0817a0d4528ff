package xhc.phone.ehome.smarthome.emptys;

/**
 * 
* @Title: SecurityInfo.java 
* @Description: 边防信息 type 包含有移动监测alert、水浸防漏wett、烟雾alarm异常等
 */
public class SecurityInfo {
	public String name;
	public int port = -1;
	public String time;//报警时间
	public String type;//异常类型
	public String nickName;
	public String fromUser;
	public int _id;
}
