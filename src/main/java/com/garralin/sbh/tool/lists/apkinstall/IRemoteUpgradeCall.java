package com.garralin.sbh.tool.lists.apkinstall;

/**
 * @Description :升级回调
 */

public interface IRemoteUpgradeCall {	
	/**
	 * @Description :升级回调状态，负表示失败，0表示没有升级包
	 * @param result
	 */
	void remoreUpgradeCallResult(int result);
}
