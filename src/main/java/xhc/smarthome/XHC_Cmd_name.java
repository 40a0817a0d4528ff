/*
 * Turns a device command code, such as "volume+" or "mode_cool", into its Chinese display label.
 * The table is filled on the first lookup and reused afterwards; a code that is not in it gives
 * null.
 */
package xhc.smarthome;

import java.util.HashMap;

public class XHC_Cmd_name {
	
	/**
	 * Shared by all callers and static, so it is filled once per class load and not again.
	 */
	static final HashMap<String, String>cmds = new HashMap<String, String>();
	
	public static String getCmdNameByCmd(String cmd){
		// An empty table is the only sign that it has not been filled; the puts below are its
		// whole content.
		if (cmds.size() == 0) {
			cmds.put("state_query", "状态查询");
			cmds.put("on", "开启");
			cmds.put("off", "关闭");
			cmds.put("stop", "停止");
			cmds.put("brightness", "亮度值");
			cmds.put("brightness+", "亮度增");
			cmds.put("brightness-", "亮度减");
			cmds.put("mute_on", "静音开启");
			cmds.put("mute_off", "静音关闭");
			cmds.put("mute", "静音");
			cmds.put("channal_select", "频道选择");
			cmds.put("channel_back", "频道回退");
			cmds.put("channel-", "上一频道");
			cmds.put("channel+", "下一频道");
			cmds.put("color_setting", "色彩设置");
			cmds.put("menu", "主菜单");
			cmds.put("light_setting", "亮度设置");
			cmds.put("setting", "设置");
			cmds.put("av_setting", "AV模式");
			cmds.put("timer_setting", "定时设置");
			cmds.put("volume+", "音量加");
			cmds.put("volume-", "音量减");
			cmds.put("volume", "音量值");
			cmds.put("channel_left", "左声道");
			cmds.put("channel_right", "右声道");
			cmds.put("source_tv", "TV音源");
			cmds.put("source_dvd", "DVD音源");
			cmds.put("audio_source_select", "音源选择");
			cmds.put("play", "播放");
			cmds.put("pause", "暂停");
			cmds.put("play_previous", "上一首");
			cmds.put("play_next", "下一首");
			cmds.put("play_quick_forward", "快进");
			cmds.put("play_quick_back", "快退");
			cmds.put("play_mode", "播放模式");
			cmds.put("warehouse_in_out", "进/出仓");
			cmds.put("mode_cool", "制冷模式");
			cmds.put("mode_hot", "制热模式");
			cmds.put("mode_wind", "送风");
			cmds.put("mode_wet", "除湿");
			cmds.put("mode_coolsleep", "冷睡眠");
			cmds.put("mode_hotsleep", "热睡眠");
			cmds.put("temperature", "温度值");
			cmds.put("wind_height", "风速高");
			cmds.put("wind_middle", "风速中");
			cmds.put("wind_low", "风速低");
			cmds.put("wind_auto", "风速自动");
			cmds.put("frost_on", "除霜开");
			cmds.put("frost_off", "除霜关");
			cmds.put("timer_on", "定时开");
			cmds.put("timer_off", "定时关");
			cmds.put("electricity_query", "电量查询");
			// These three are elevator-call commands, which no group in XHC_DeviceCmdByDeviceType
			// lists.
			cmds.put("summon", "主动召梯");
			cmds.put("call_summon", "呼叫召梯");
			cmds.put("fufutong_summon", "户户通召梯");
			cmds.put("reset", "复位");
			cmds.put("reverse", "反向");
		}
		// Exact, case-sensitive match: "brightness+" gives "亮度增", while "Brightness+" gives null.
		return cmds.get(cmd);
	}
}
