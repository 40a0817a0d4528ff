/*
 * Maps one row of the messageinfo table. Its constants give the table name, the content URI, the
 * CREATE statement and the column names, and its fields with getters and setters carry one row.
 * Because the statement uses CREATE TABLE IF NOT EXISTS, it leaves an existing table as it is, so
 * schema changes made here do not alter that table.
 */
package xhc.phone.ehome.talk.bean;

import android.net.Uri;

/**
 * messageinfo表映射起来的bean
 *
 */
public class MessageBean extends BaseBean {

	public static final String TABLE_NAME = "messageinfo";
	
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
			+ "/" + TABLE_NAME);

	/**
	 * Holds "id", the AUTOINCREMENT key, which differs from the inherited BaseColumns._ID value
	 * "_id".
	 */
	public static final String FEIQ_ID = "id";
	/**
	 * 创建messageinfo的sql语句：
	 * messagetype为消息类型
	 * messagename为消息名称
	 * isread为是否已读
	 */
	public static final String CREATE_MESSAGE_TABLE = "CREATE TABLE IF NOT EXISTS messageinfo ("
			+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "messagetype varchar(20)," 
			+ "messagename varchar(20),"
			+ "isread integer" 
			+ " );";
	
	public static final String MESSAGETYPE = "messagetype";
	
	public static final String MESSAGENAME = "messagename";
	
	public static final String ISREAD = "isread";
	
	/**
	 * 此表的私有变量是为了和此表中的字段名对应起来
	 */
	private int id;
	
	private String messagetype;
	
	private String messagename;
	
	private int isread;
	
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
	
	public String getMessagetype() {
		return messagetype;
	}
	public void setMessagetype(String messagetype) {
		this.messagetype = messagetype;
	}

	public String getMessagename() {
		return messagename;
	}
	public void setMessagename(String messagename) {
		this.messagename = messagename;
	}
	
	/**
	 * isread is stored in an integer column; nothing here limits it to particular values.
	 */
	public int getIsread() {
		return isread;
	}
	public void setIsread(int isread) {
		this.isread = isread;
    }

}
