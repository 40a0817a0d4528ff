package xhc.phone.ehome.smarthome.emptys;

public class DeviceInfo {
    public String name;
    public int soundsouces;
    public int volume;
	public int mute;
	public int icon;
	public int statu;
	public int riu = -1;
	public int playMode;//0=顺序播放 1=列表循环 2=随机播放 3=单曲循环
	public int devType;//设备类型 音响｜ph |智能插座 等
	public double temp;//温度
}
