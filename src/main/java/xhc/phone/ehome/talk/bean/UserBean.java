/*
 * Maps one row of the userinfo table: a username, the IP it logged in from, a gateway type and a
 * set of numbers covering group, building, unit, channel, home and device, plus a collection flag.
 * Its constants give the table name, the content URI, the CREATE statement and the column names,
 * and its fields with accessors carry one row. Because username is UNIQUE NOT NULL, the database
 * rejects a second row with the same username or a row with no username. Several fields start with
 * defaults, so a new bean already holds non-null IP, gateway type and collection values.
 */
package xhc.phone.ehome.talk.bean;

import android.net.Uri;

/**
 * userinfo表映射起来的bean
 *
 */
public class UserBean extends BaseBean {

	public static final String TABLE_NAME = "userinfo";
	
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
			+ "/" + TABLE_NAME);

	/**
	 * Holds "id", the AUTOINCREMENT key, which differs from the inherited BaseColumns._ID value
	 * "_id".
	 */
	public static final String FEIQ_ID = "id";
	/**
	 * 创建userinfo的sql语句：username用户名。ipaddress登录IP，
	 * gatewaytype网关类型，timenumber网关时间编号，
	 * qunumber群编号，buildnumber楼宇编号，
	 * unitnumber单元编号，chennumber网关通道编号，
	 * homenumber住户编号，devicennumber为设备编号
	 */
	public static final String CREATE_USER_TABLE = "CREATE TABLE IF NOT EXISTS userinfo ("
			+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "username varchar(20) UNIQUE NOT NULL,"
			+ "ipaddress varchar(20)," 
			+ "gatewaytype varchar(1),"
			+ "timenumber integer,"
			+ "qunumber integer,"
			+ "buildnumber integer,"
			+ "unitnumber integer,"
			+ "chennumber integer,"
			+ "homenumber integer,"
			+ "devicennumber integer,"
			+ "isCollection varchar(5)" 
			+ " );";

	public static final String USERNAME = "username";
	
	public static final String IPADDRESS = "ipaddress";
	
	/**
	 * WW, TT, QQ, BB, UU, CC, HH and NN hold, in that order, the column names written in
	 * CREATE_USER_TABLE from "gatewaytype" through "devicennumber".
	 */
	public static final String WW = "gatewaytype";
	
	public static final String TT = "timenumber";
	
	public static final String QQ = "qunumber";
	
	public static final String BB = "buildnumber";
	
	public static final String UU = "unitnumber";
	
	public static final String CC = "chennumber";
	
	public static final String HH = "homenumber";
	
	public static final String NN = "devicennumber";
	
	/**
	 * isCollection is a varchar(5) column, so the flag is stored as text such as "true" rather
	 * than as an integer.
	 */
	public static final String ISCOLLECTION = "isCollection";

	/**
	 * 此表的私有变量是为了和此表中的字段名对应起来
	 */
	private int id;

	/**
	 * 用户名
	 */
	private String username;

	/**
	 * 登录的IP地址
	 */
	private String ipaddress = "127.0.0.1";
	
	/**
	 * 网关类型
	 */
	private String gatewaytype = "H";
	
	/**
	 * 时间编号
	 */
	private int timenumber;
	
	/**
	 * 群编号
	 */
	private int qunumber;
	
	/**
	 * 楼宇编号
	 */
	private int buildnumber;
	
	/**
	 * 单元编号
	 */
	private int unitnumber;
	
	/**
	 * 网关通道编号
	 */
	private int chennumber;
	
	/**
	 * 住户编号
	 */
	private int homenumber;
	
	/**
	 * 设备编号
	 */
	private int devicennumber;
	
	/**
	 * 是否收藏
	 */
	private String isCollection = "true";
	
	/**
	 * The field defaults to the string "true", so a new bean holds "true" until setIsCollection
	 * changes it.
	 */
	public String getIsCollection() {
		return isCollection;
	}
	public void setIsCollection(String isCollection) {
		this.isCollection = isCollection;
	}

	/**
	 * 映射getter和setter方法
	 * 
	 * @return int
	 */
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	
	public String getIpaddress() {
		return ipaddress;
	}
	public void setIpaddress(String ipaddress) {
		this.ipaddress = ipaddress;
	}
	
	/**
	 * Defaults to "H"; the column is varchar(1), one character wide.
	 */
	public String getGatewaytype() {
		return gatewaytype;
	}
	public void setGatewaytype(String gatewaytype) {
		this.gatewaytype = gatewaytype;
	}

	/**
	 * The number fields have no initializer, so each one reads 0 until its setter runs.
	 */
	public int getTimenumber() {
		return timenumber;
	}
	public void setTimenumber(int timenumber) {
		this.timenumber = timenumber;
	}
	
	public int getQunumber() {
		return qunumber;
	}
	public void setQunumber(int qunumber) {
		this.qunumber = qunumber;
	}
	
	public int getBuildnumber() {
		return buildnumber;
	}
	public void setBuildnumber(int buildnumber) {
		this.buildnumber = buildnumber;
	}
	
	public int getUnitnumber() {
		return unitnumber;
	}
	public void setUnitnumber(int unitnumber) {
		this.unitnumber = unitnumber;
	}
	
	public int getChennumber() {
		return chennumber;
	}
	public void setChennumber(int chennumber) {
		this.chennumber = chennumber;
	}
	
	public int getHomenumber() {
		return homenumber;
	}
	public void setHomenumber(int homenumber) {
		this.homenumber = homenumber;
	}
	
	public int getDevicennumber() {
		return devicennumber;
	}
	public void setDevicennumber(int devicennumber) {
		this.devicennumber = devicennumber;
	}
}
