/*
 * Holds one device record through setters and getters that do no checking. address starts as the
 * empty string, so getAddress gives "" rather than null unless null is passed to setAddress; a
 * null or empty name is kept as given, and the door list replaces it with the address.
 */
package xhc.phone.ehome.talk.bean;

/**
 * deviceinfo表映射起来的bean (id, type, name, address, passwd, ip, state).
 */
public class DeviceBean {

	private int id;
	/** 设备类型 */
	private String type;
	/** 设备名称 */
	private String name;
	/** 设备地址; "" until set */
	private String address = "";
	/** 设备密码 */
	private String passwd;
	/** 设备IP */
	private String ip;
	/** 状态 */
	private int state;

	public void setId(int id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
