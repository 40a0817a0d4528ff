/*
 * Collects the broadcast action strings the app uses for in-app notices: new voice files and
 * messages, friend additions, deletions and online status, nickname changes, main-screen and grid
 * refreshes, community messages, alarm rings, cloud upload and download progress, finished group
 * files, leaving the smart-home part, and air temperature and humidity changes. The class is final
 * and holds only these static strings. A receiver reacts only to the exact string it filters on,
 * so editing a value changes which receivers answer that broadcast.
 */
package xhc.phone.ehome.main.commons;

public final class UserStatuChangeBroadcastReceiver {
	/**有新文件的广播*/
	public static final String VOICE_NEWFILE="xhc.voice.sbh.get.new.file";
	/**有新消息的广播*/
	public static final String VOICE_NEWMSG="xhc.voice.sbh.getnewmsg.noread";
	/**有新消息 并且读取的广播*/
	public static final String VOICE_NEWMSGREADNOTICE="xhc.voice.sbh.newmsg.read.notice";
	/**刷新主界面的广播*/
	public static final String VOICE_MAIN_REFRESH="xhc.voice.sbh.main.refresh";
	/**有新增好友的广播*/
	public static final String VOICE_NEWADD_YOUFRIEND="xhc.voice.sbh.get.addyoufriend";
	/**刷新九宫格的广播*/
	public static final String VOICE_GV_REFRESH="xhc.voice.sbh.gv.add.or.del";
	/**小区消息的广播*/
	public static final String VOICE_COMMUNITY="xhc.voice.sbh.get.community.msg";
	/**批量删除好友成功的广播*/	
	public static final String VOICE_DELETE_FRIEND="xhc.voice.sbh.delete.friend";
	
	/**闹钟响铃走此广播*/
	public static final String VOICE_ALARM_NOTICE_TOACTIVITY="xhc.smarthome.sbh.to.activivty";
	/**好友上线或离线的广播*/
	public static final String VOICE_FRIEND_STATU_OR_ADD="xhc.voice.sbh.friend.statu.or.add";
	/**修改昵称的广播*/
	public static final String VOICE_NICKNAME_UPDATE="xhc.voice.sbh.nickname.update";
	/**下载和上传进度的广播*/
	public static final String FILE_DOWN_UPLOAD="xhc.sbh.cloud.down.or.upload.progress";
	/**下载和上传服务的广播*/
	public static final String FILE_DOWN_UPLOAD_SERVER="xhc.sbh.cloud.down.or.upload.server";
	/**群文件信息的广播*/
	public static final String VOICE_MUC_FILE_FINISH="xhc.voice.sbh.muc.file.finish";
	/**智能家居退出应用的广播**/
	public static final String VOICE_SMARTHOME_UP="xhc.smarthome.up";
	/**空气温湿度变化的广播**/
	public static final String AIR_CHANGE="xhc.air.change";
}
