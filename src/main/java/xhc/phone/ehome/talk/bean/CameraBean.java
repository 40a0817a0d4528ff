/*
 * Maps one row of the camerainfo table. Its constants give the table name, the content URI, the
 * CREATE statement and each column name, and its private fields with getters and setters hold one
 * row's values. The column constants and the CREATE statement spell the same names, so a column
 * renamed in one must be renamed in the other. Because the statement uses CREATE TABLE IF NOT
 * EXISTS, running it against an existing table changes nothing, so columns added here do not reach
 * that table through this statement alone. The accessors only read and write fields and never
 * check or convert values.
 */
package xhc.phone.ehome.talk.bean;

import android.net.Uri;

/**
 * camerainfo表映射起来的bean
 *
 */
public class CameraBean extends BaseBean {

	public static final String TABLE_NAME = "camerainfo";
	
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
			+ "/" + TABLE_NAME);

	/**
	 * Holds "id", the AUTOINCREMENT key column of camerainfo, not the "_id" that the inherited
	 * BaseColumns._ID names.
	 */
	public static final String FEIQ_ID = "id";
	/**
	 * 创建camerainfo的sql语句：
	 * cid为camera的设备号
	 * manufacturers为厂商代号
	 * ip为摄像头的ip地址
	 * port为端口号
	 */
	public static final String CREATE_CAMAERAINFO_TABLE = "CREATE TABLE IF NOT EXISTS camerainfo ("
			+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
			+ "cid varchar(20),"
			+ "manufacturers integer," 
			+ "ip varchar(20),"
			+ "port integer,"
			+ "channel integer,"
			+ "name varchar(20),"
			+ "password varchar(20),"
			+ "public_ip varchar(20),"
			+ "lan_ip varchar(20),"
			+ "local_ip varchar(20),"
			+ "wifissd varchar(20),"
			+ "wifipasswd varchar(20),"
			+ "wifitype varchar(20),"
			+ "isopen integer," 
			+ "islocal integer" 
			+ " );";
	
	/**
	 * Each column-name constant must equal the column spelled in CREATE_CAMAERAINFO_TABLE, e.g.
	 * CAMERA_LOCALSELFIP is "local_ip" and CAMERA_PUBLICEIP is "public_ip".
	 */
	public static final String CAMERA_ID = "cid";
	
	public static final String CAMERA_MANUFACTURERS = "manufacturers";
	
	public static final String CAMERA_IP = "ip";
	
	public static final String CAMERA_PORT = "port";
	
	public static final String CAMERA_ISOPEN = "isopen";
	
	public static final String CAMERA_ISLOCAL = "islocal";
	
	public static final String CAMERA_NAME = "name";
	
	public static final String CAMERA_PASSWD = "password";
	
	public static final String CAMERA_LANIP = "lan_ip";
	
	public static final String CAMERA_LOCALSELFIP = "local_ip";
	
	public static final String CAMERA_PUBLICEIP = "public_ip";
	
	public static final String CAMERA_WIFISSD = "wifissd";
	
	public static final String CAMERA_WIFIPASSWD = "wifipasswd";

	public static final String CAMERA_WIFITYPE = "wifitype";
	
	public static final String CAMERA_CHANNEL = "channel";
	
	/**
	 * 此表的私有变量是为了和此表中的字段名对应起来
	 * cid camera编号
	 */
	private int id;
	
	private String cid;
	
	private int manufacturers;
	
	private String ip;
	
	private int port;
	
	private int channel;
	
    private String name;
    
    /**
     * A new bean starts with this default password, so getPassword returns non-null until
     * setPassword is called with null.
     */
    private String password = "000000";
    
    private String public_ip;
    
    private String lan_ip;
    
    private String  local_ip;
    
    private String wifissd;
    
    private String wifipasswd;
    
    private String wifitype;
    
    private int isopen;
    
    /**
     * Set to 0 explicitly; isopen has no initializer and also starts at the int default of 0.
     */
    private int islocal = 0;
	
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
	
	/**
	 * The CID accessors read and write field cid, whose column is named by CAMERA_ID.
	 */
	public String getCID() {
		return cid;
	}
	public void setCID(String cid) {
		this.cid = cid;
	}
	
	public int getManufacturers() {
		return manufacturers;
	}
	public void setManufacturers(int manufacturers) {
		this.manufacturers = manufacturers;
	}

	public String getIP() {
		return ip;
	}
	public void setIP(String ip) {
		this.ip = ip;
	}
	
	public int getPort() {
		return port;
	}
	public void setPort(int port) {
		this.port = port;
	}
	
	public int getChannel() {
		return channel;
	}
	public void setChannel(int channel) {
		this.channel = channel;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	
	public String getPublic_ip() {
		return public_ip;
	}
	public void setPublic_ip(String public_ip) {
		this.public_ip = public_ip;
    }
	
	public String getLan_ip() {
		return lan_ip;
    }
	public void setLan_ip(String lan_ip) {
		this.lan_ip = lan_ip;
    }
	
	/**
	 * Here the setter comes before the getter; both use field local_ip, whose column is
	 * CAMERA_LOCALSELFIP.
	 */
	public void setLocal_ip(String loc_ip) {
		this.local_ip = loc_ip;
    }
	
	public String getLocal_ip() {
		return local_ip;
    }
	
	public String getWifissd() {
		return wifissd;
	}
	public void setWifissd(String wifissd) {
		this.wifissd = wifissd;
    }
	
	public String getWifipasswd() {
		return wifipasswd;
    }
	public void setWifipasswd(String wifipasswd) {
		this.wifipasswd = wifipasswd;
    }
	
	public String getWifitype() {
		return wifitype;
    }
	public void setWifitype(String wifitype) {
		this.wifitype = wifitype;
    }
	
	public int getIsopen() {
		return isopen;
    }
	public void setIsopen(int isopen) {
		this.isopen = isopen;
    }
	
	public int getIslocal() {
		return islocal;
    }
	public void setIslocal(int islocal) {
		this.islocal = islocal;
    }
}
