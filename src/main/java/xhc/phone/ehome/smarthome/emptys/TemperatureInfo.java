/*
 * Holds a device's current and set temperature, power, four mode fields that start at -1, and a
 * timer in hours and minutes.
 */
package xhc.phone.ehome.smarthome.emptys;

public class TemperatureInfo {
	public int currTemp;
	public int setTemp;
	public String devName;

	public int power;
	public int mode_R = -1;//制冷
	public int wind_G = -1;//送风
	public int frost_B = -1;//抽湿
	public int definite_W = -1;//睡眠

	public int definteHour;//长按按键定时功能
	public int definteMinute;//分钟
}
