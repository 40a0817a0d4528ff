/*
 * Progress callback; FTPManager calls downBackCall on the main thread.
 */
package com.garralin.sbh.tool.lists.ftp;

/**
 * @Description :FTP 上传/下载进度回调（百分比，负数表示失败）
 */
public interface IFtpBackCallResult {

	void uploadBackCall(int process);

	void downBackCall(int process);
}
