/*
 * Holds one sensor's numeric state together with its port and name as strings.
 */
package xhc.phone.ehome.smarthome.emptys;

public class SensorStateInfo {
	public int state;

	public String port;//端口号
	public String sensor_name;//传感器名字
}
