/*
 * Maps one row of the recentCall table, which records calls together with the user who was logged
 * in. Its constants give the table name, the content URI, the CREATE statement and the column
 * names, and its fields with accessors carry one row. Code that maps rows must take column names
 * from the constants, because a few of them differ from the field names.
 */
package xhc.phone.ehome.talk.bean;

import android.net.Uri;

/**
 * recentCall表映射起来的bean
 * 
 */
public class RecentCallBean extends BaseBean {

	public static final String TABLE_NAME = "recentCall";

	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
			+ "/" + TABLE_NAME);

	public static final String RECENT_ID = "id";
	/**
	 * 创建recentCall的sql语句：
	 * nickname为最近通话用户的昵称
	 * callname为最近通话的用户标识
	 * loginuser为当前登录用户，
	 * ip为最近通话用户的ip地址
	 * calltime为通话呼入/呼出的时间
	 * calltype为呼入/呼出的状态
	 */
	public static final String CREATE_RECENTCALL_TABLE = "CREATE TABLE IF NOT EXISTS recentCall ("
			+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "nickname varchar(50)," 
			+ "callname varchar(50),"
			+ "loginuser varchar(50),"
			+ "ip varchar(20)," 
			+ "calltime varchar(50)," 
			+ "calltype integer"
			+ " );";

	/**
	 * The constant is spelled NICNAME, as it stands, but its value is the column "nickname".
	 */
	public static final String NICNAME = "nickname";
	
	public static final String CALLNAME = "callname";
	
	public static final String LOGINUSER = "loginuser";

	/**
	 * Its value is the column "ip", while the matching field and accessors are named callip.
	 */
	public static final String CALLIP = "ip";
	
	public static final String CALLTIME = "calltime";
	
	public static final String CALLTYPE = "calltype";



	/**
	 * 此表的私有变量是为了和此表中的字段名对应起来
	 */
	private int id;

	/**
	 * 最近通话用户昵称
	 */
	private String nickname;

	/**
	 * 最近通话用户标识
	 */
	private String callname;
	
	/**
	 * 当前登录用户  ；
	 */
	private String loginuser;
	/**
	 * 最近通话过用户的ip地址
	 */
	private String callip;

	/**
	 * 最近通话过时间
	 */
	private String calltime;
	
	/**
	 * 呼入/呼出类型
	 */
	private int calltype;
	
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

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getCallname() {
		return callname;
	}

	public void setCallname(String callname) {
		this.callname = callname;
    }
	
	public String getLoginuser() {
		return loginuser;
    }

	public void setLoginuser(String loginuser) {
		this.loginuser = loginuser;
	}


	public String getCallip() {
		return callip;
	}

	public void setCallip(String callip) {
		this.callip = callip;
	}

	/**
	 * calltime is kept as text (varchar(50)), so its format is whatever the caller sets, and
	 * ordering by it compares strings.
	 */
	public String getCalltime() {
		return calltime;
	}

	public void setCalltime(String calltime) {
		this.calltime = calltime;
	}

	/**
	 * calltype is an integer column that holds the incoming or outgoing state; no values for it
	 * are defined here.
	 */
	public int getCalltype() {
		return calltype;
    }
	
	public void setCalltype(int calltype) {
		this.calltype = calltype;
	}

}
