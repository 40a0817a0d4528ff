/*
 * Groups device command strings by device kind in nested interfaces that hold only constants, read
 * as, for example, XHC_DeviceCmdByDeviceType.TV.MUTE. The same text recurs across groups: "on" and
 * "off" appear in every group and "volume+" in four. A command string alone therefore does not
 * identify the device; the group the caller picks does. Most values are also keys in the label
 * table of XHC_Cmd_name.
 */
package xhc.smarthome;

public class XHC_DeviceCmdByDeviceType {
	
	/**
	 * 功放
	 *
	 */
	public interface Amplifier {
		
		/**
		 * The amplifier has power, volume steps, left or right channel, and TV or DVD as input
		 * source.
		 */
		public static final String ON = "on";  //开启
		
		public static final String OFF = "off";   //关闭
		
		public static final String VOLUME_ADD = "volume+";  //音量加
		
		public static final String VOLUME_MINUS = "volume-";  //音量减
		
		public static final String CHANNEL_LEFT = "channel_left";  //左声道
		
		public static final String CHANNEL_RIGHT = "channel_right";  //右声道
		
		public static final String SOURCE_TV = "source_tv";   //TV音源
		
		public static final String SOURCE_DVD = "source_dvd";   //DVD音源
	}
	
	/**
	 * The TV has volume steps and a single mute toggle, not the separate mute_on and mute_off
	 * codes that XHC_Cmd_name also labels.
	 */
	public interface TV {
		
		public static final String ON = "on";   //开启
		
		public static final String OFF = "off";  //关闭
		
		public static final String VOLUME_ADD = "volume+";  //音量加
		
		public static final String VOLUME_MINUS = "volume-";  //音量减
		
		public static final String MUTE = "mute";   //静音
		
		public static final String CHANNAL_SELECT = "channal_select";   //频道选择
		
		public static final String CHANNAL_BACK = "channal_back";   //频道回退
		
		/**
		 * Per the glosses, the plus value moves to the next channel and the minus value to the
		 * previous one.
		 */
		public static final String CHANNAL_ADD = "channel+";  //下一频道
		
		public static final String CHANNAL_MINUS = "channel-";  //上一频道
		
		public static final String COLOR_SETTING = "color_setting";  //色彩设置
		
		public static final String MENU = "menu";  //主菜单
		
		public static final String LIGHT_SETTING = "light_setting";  //亮度设置
		
		public static final String SETTING = "setting";  //设置
		
		public static final String AV_SETTING = "av_setting";   //AV模式
		
		public static final String TIMER_SETTING = "timer_setting";  //定时设置
	}
	
	/**
	 * Audio adds an absolute "volume" value beside the plus and minus steps, plus playback
	 * controls, play mode and source selection.
	 */
	public interface Audio {
		
		public static final String ON = "on";   //开启
		
		public static final String OFF = "off";  //关闭
		
		public static final String VOLUME_ADD = "volume+";    //音量加
		
		public static final String VOLUME_MINUS = "volume-";   //音量减
		
		public static final String VOLUME = "volume";  //音量值
		
		public static final String STOP = "stop";  //停止
		
		public static final String PAUSE = "pause"; //暂停
		
		public static final String PLAY = "play"; //播放
		
		public static final String PLAY_PREVIOUS = "play_previous"; //上一首
		
		public static final String PLAY_NEXT = "play_next"; //下一首
		
		public static final String PLAY_MODE = "play_mode"; //播放模式
		
		public static final String AUDIO_SOURCE_SELECT = "audio_source_select";  //音源选择
	}
	
	/**
	 * DVD shares the playback commands of Audio but has no play mode or absolute volume; instead
	 * it adds disc tray in and out.
	 */
	public interface DVD {
		
		public static final String ON = "on";   //开启
		
		public static final String OFF = "off";  //关闭
		
		public static final String VOLUME_ADD = "volume+";  //音量加
		
		public static final String VOLUME_MINUS = "volume-";   //音量减
		
		public static final String STOP = "stop";  //停止
		
		public static final String PAUSE = "pause"; //暂停
		
		public static final String PLAY = "play"; //播放
		
		public static final String PLAY_PREVIOUS = "play_previous"; //上一首
		
		public static final String PLAY_NEXT = "play_next"; //下一首
		
		public static final String WAREHOUSE_IN_OUT = "warehouse_in_out"; //进/出仓
	}
	
	/**
	 * The fresh-air system has three fixed fan speeds, with no automatic speed, plus timer on and
	 * off.
	 */
	public interface Fresh_air_system {
		
		public static final String ON = "on";   //开启
		
		public static final String OFF = "off";   //关闭
		
		public static final String WIND_HEIGHT = "wind_height";   //风速高
		
		public static final String WIND_MIDDLE = "wind_middle";   //风速中
		
		public static final String WIND_LOW = "wind_low";     //风速低
		
		public static final String TIMER_ON = "timer_on";  //定时器开
		
		public static final String TIMER_OFF= "timer_off";  //定时器关
	}
	
	/**
	 * This group holds every Aircondition command and adds defrost, the two timer commands and the
	 * two sleep modes.
	 */
	public interface Temperature {
		
		public static final String ON = "on";   //开启
		
		public static final String OFF = "off";   //关闭
		
		public static final String TEMPERATURE = "temperature";  //温度值
		
		public static final String WIND_HEIGHT = "wind_height";   //风速高
		
		public static final String WIND_MIDDLE = "wind_middle";   //风速中
		
		public static final String WIND_LOW = "wind_low";     //风速低
		
		public static final String WIND_AUTO = "wind_auto";  //风速自动
		
		public static final String FROST_ON = "frost_on";   //除霜开
		
		public static final String FROST_OFF = "frost_off";   //除霜关
		
		public static final String TIMER_ON = "timer_on";  //定时器开
		
		public static final String TIMER_OFF = "timer_off";  //定时器关
		
		public static final String MODE_COOL = "mode_cool";  //制冷模式
		
		public static final String MODE_HOT = "mode_hot";  //制热模式
		
		public static final String MODE_WIND = "mode_wind";   //送风
		
		public static final String MODE_WET = "mode_wet";      //除湿
		
		public static final String MODE_COOLSLEEP = "mode_coolsleep";   //冷睡眠
		
		public static final String MODE_HOTSLEEP = "mode_hotsleep";  //热睡眠
	}
	
	/**
	 * The socket has power plus an electricity query.
	 */
	public interface Socket {
		
		public static final String ON = "on";   //开启
		
		public static final String OFF = "off";   //关闭
		
		public static final String ELECTRICAL_QUERY = "electrical_query";   //电量查询
	}
	
	/**
	 * "temperature" carries a set value, while the fan and mode commands are fixed choices.
	 */
	public interface Aircondition {
		
		public static final String ON = "on";   //开启
		
		public static final String OFF = "off";   //关闭
		
		public static final String TEMPERATURE = "temperature";  //温度值
		
		public static final String WIND_HEIGHT = "wind_height";   //风速高
		
		public static final String WIND_MIDDLE = "wind_middle";   //风速中
		
		public static final String WIND_LOW = "wind_low";     //风速低
		
		public static final String WIND_AUTO = "wind_auto";  //风速自动
		
		public static final String MODE_COOL = "mode_cool";  //制冷模式
		
		public static final String MODE_HOT = "mode_hot";  //制热模式
		
		public static final String MODE_WIND = "mode_wind";   //送风
		
		public static final String MODE_WET = "mode_wet";      //除湿
	}
	
	/**
	 * The smallest group, with power on and off only.
	 */
	public interface Light {
		
		public static final String ON = "on";   //开启
		
		public static final String OFF = "off";   //关闭
	}
	
	/**
	 * "brightness" sets a level directly, while "brightness+" and "brightness-" step it; all three
	 * have labels in XHC_Cmd_name.
	 */
	public interface Dimmer {
		
		public static final String ON = "on";   //开启
		
		public static final String OFF = "off";   //关闭
		
		public static final String BRIGHTNESS = "brightness";  //亮度值
		
		public static final String BRIGHTNESS_ADD = "brightness+";  //亮度增
		
		public static final String BRIGHTNESS_MINUS = "brightness-";  //亮度减
	}
	
	/**
	 * The curtain adds stop, reverse and reset to on and off; "stop" is the same text as the stop
	 * command of Audio and DVD.
	 */
	public interface Curtain {
		
		public static final String ON = "on";   //开启
		
		public static final String OFF = "off";   //关闭
		
		public static final String STOP = "stop";  //停止
		
		public static final String REVERSE = "reverse";   //反向
		
		public static final String RESET = "reset";  //复位
	}
}
