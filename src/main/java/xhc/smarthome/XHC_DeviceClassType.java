/*
 * String identifiers for device classes, each glossed in Chinese, compared as exact text.
 */
package xhc.smarthome;

public class XHC_DeviceClassType {

	public static final String AMPLIFIER = "amplifier";  //功放
	
	public static final String TV = "tv";          //电视
	
	public static final String AUDIO = "audio";    //音响
	
	public static final String DVD = "dvd";       //DVD
	
	public static final String FRESH_AIR_SYSTEM = "fresh_air_system";  //新风系统
	
	/**
	 * The gloss reads floor heating, but the value sent is the literal "thermostat".
	 */
	public static final String THERMOSTAT = "thermostat";          //地暖
	
	public static final String AIRCONDITION = "aircondition";      //中央空调
	
	/**
	 * The relay classes differ only in channel count, from one to three.
	 */
	public static final String LIGHT_ONE = "light_one";          //单路继电器
	
	public static final String LIGHT_TWO = "light_two";          //双路继电器
	
	public static final String LIGHT_THREE = "light_three";        //三路继电器
	
	public static final String CURTAIN_ONE = "curtain_one";        //单路窗帘
	
	/**
	 * The two-channel curtain uses the bare name, while the one-channel curtain carries a suffix.
	 */
	public static final String CURTAIN = "curtain";            //双路窗帘
	
	public static final String REPEATER_ONE = "repeater_one";     //单路中继
	
	public static final String REPEATER_TWO = "repeater_two";     //双路中继
	
	public static final String  PANEL = "panel";              //面板
	
	public static final String  SOCKET = "socket";           //插座
	
	public static final String  DIMMER = "dimmer";           //调光
}
