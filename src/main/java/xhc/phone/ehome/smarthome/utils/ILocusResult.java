package xhc.phone.ehome.smarthome.utils;

/**
 * 
* @Title: ILocusResult.java 
* @Description: 回调接口管理器
 */
public interface ILocusResult {

	public void refresh(String password);
}
