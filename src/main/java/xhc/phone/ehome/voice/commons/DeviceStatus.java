/*
 * Lists the device connection states, each with an integer code read through getValue.
 */
package xhc.phone.ehome.voice.commons;

public enum DeviceStatus{
	ONLINE(0),// 在线
	OFFLINE(1), // 离线
	NEW_DEVICE(-2); // 未获取

	private int value;

	private DeviceStatus(){
	}

	private DeviceStatus(int vaule){
		this.value = vaule;
	}

	public int getValue(){
		return value;
	}
};
