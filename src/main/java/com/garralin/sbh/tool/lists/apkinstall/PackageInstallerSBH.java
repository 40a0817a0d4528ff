/*
 * Installs an APK silently by running the system pm command with -r, which replaces any installed
 * copy of the package.
 */
package com.garralin.sbh.tool.lists.apkinstall;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

/**
 * @Description :静默安装（需要系统权限的设备上用 pm 安装）
 */
public class PackageInstallerSBH {

	/**
	 * @param apkPath 安装包路径
	 * @return 安装成功为 true
	 */
	public static boolean installStatic(String apkPath) {
		try {
			Process process = new ProcessBuilder("pm", "install", "-r", apkPath)
					.redirectErrorStream(true).start();
			// Blocks until pm exits; only exit status 0 counts as installed.
			return process.waitFor() == 0;
		} catch (Exception e) {
			LogUitl.d("installStatic " + apkPath + " failed: " + e);
			return false;
		}
	}
}
