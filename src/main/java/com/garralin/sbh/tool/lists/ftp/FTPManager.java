/*
 * Talks to an FTP upgrade server on background threads. connect() opens a logged-in, passive,
 * binary session from system-property settings. getFiles lists a folder, reads one text file and
 * posts a single Message to the caller's Handler. ftpDownloadExistsThread downloads one file and
 * resumes after any bytes already on disk. Download progress goes through downBack, which posts to
 * the main looper so that the one static IFtpBackCallResult runs on the UI thread. Call
 * setFtpBackCallResult before downloading, or progress is dropped. Each operation opens its own
 * connection and closes it when done.
 */
package com.garralin.sbh.tool.lists.ftp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.garralin.sbh.tool.lists.logcats.LogUitl;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;

/**
 * @Description :升级服务器（FTP）：列目录、读升级描述、下载升级包。
 * 服务器由设置给出（Java 系统属性）：xhc.ftp.host（默认 127.0.0.1）、xhc.ftp.port（默认 21）、
 * xhc.ftp.user（默认 anonymous）、xhc.ftp.password（默认空）。
 */
public class FTPManager {
	/** getFiles 的结果：msg.arg1 */
	private static final int FILES_OK = 3;
	/**
	 * arg1 when the connection worked but listing the folder or reading the description failed.
	 */
	private static final int FILES_FAIL = 4;
	/**
	 * arg1 when connect() returned null; obj and data are then left empty.
	 */
	private static final int NO_CONNECTION = 44;

	/**
	 * One listener shared by every download; a later set replaces the earlier one, and null
	 * silences progress.
	 */
	private static IFtpBackCallResult ftpBackCallResult;
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static void setFtpBackCallResult(IFtpBackCallResult backCallResult) {
		ftpBackCallResult = backCallResult;
	}

	/** 连上并登录，失败返回 null */
	private static FTPClient connect() {
		FTPClient ftp = new FTPClient();
		ftp.setControlEncoding("UTF-8");
		// Both values are milliseconds: 10 s to open the socket and 20 s as the default read
		// timeout on it.
		ftp.setConnectTimeout(10000);
		ftp.setDefaultTimeout(20000);
		try {
			ftp.connect(System.getProperty("xhc.ftp.host", "127.0.0.1"),
					Integer.parseInt(System.getProperty("xhc.ftp.port", "21")));
			if (!ftp.login(System.getProperty("xhc.ftp.user", "anonymous"),
					System.getProperty("xhc.ftp.password", ""))) {
				LogUitl.d("ftp login refused: " + ftp.getReplyString());
				close(ftp);
				return null;
			}
			// Passive mode makes the client open each data connection. Binary type keeps the bytes
			// unchanged, where ASCII mode could rewrite line endings.
			ftp.enterLocalPassiveMode();
			ftp.setFileType(FTP.BINARY_FILE_TYPE);
			return ftp;
		} catch (IOException e) {
			LogUitl.d("ftp connect failed: " + e);
			close(ftp);
			return null;
		}
	}

	/**
	 * Logs out only if still connected, then disconnects. Each step's IOException is swallowed, so
	 * close never throws and always reaches disconnect.
	 */
	private static void close(FTPClient ftp) {
		try {
			if (ftp.isConnected()) {
				ftp.logout();
			}
		} catch (IOException e) {
		}
		try {
			ftp.disconnect();
		} catch (IOException e) {
		}
	}

	/**
	 * 后台列出 remoteDir 并读出 helpFilePath 的文字，结果发给 handler：arg1=3（obj 为 FTPFile[]，
	 * data 的 "detail" 为描述文字），arg1=4 读取失败，arg1=44 连不上服务器。
	 */
	public static void getFiles(final String remoteDir, final String helpFilePath,
			final Handler handler) {
		new Thread() {
			@Override
			public void run() {
				Message msg = Message.obtain();
				FTPClient ftp = connect();
				if (ftp == null) {
					msg.arg1 = NO_CONNECTION;
				} else {
					try {
						FTPFile[] files = ftp.listFiles(remoteDir);
						ByteArrayOutputStream detail = new ByteArrayOutputStream();
						// retrieveFile reports failure by returning false, so it is turned into an
						// IOException to land in the FILES_FAIL branch.
						if (!ftp.retrieveFile(helpFilePath, detail)) {
							throw new IOException(ftp.getReplyString());
						}
						Bundle data = new Bundle();
						data.putString("detail", detail.toString("UTF-8"));
						msg.arg1 = FILES_OK;
						msg.obj = files;
						msg.setData(data);
					} catch (IOException e) {
						LogUitl.d("ftp list failed: " + e);
						msg.arg1 = FILES_FAIL;
					}
					// Runs after both success and failure once a connection exists.
					close(ftp);
				}
				// Without a handler the result is dropped, but the connection has already been
				// closed.
				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * 后台把 remoteDir 下的 fileName 下载到 localDir，本地已有一部分时接着下载。进度经
	 * {@link IFtpBackCallResult#downBackCall} 回到主线程：下载中 0-98，完成 100，失败 -1。
	 */
	public static void ftpDownloadExistsThread(final String localDir,
			final String remoteDir, final String fileName) {
		new Thread() {
			@Override
			public void run() {
				// Joins with exactly one slash, e.g. "/upd" + "a.apk" or "/upd/" + "a.apk" both
				// give "/upd/a.apk".
				String remotePath = remoteDir.endsWith("/") ? remoteDir + fileName
						: remoteDir + "/" + fileName;
				FTPClient ftp = connect();
				if (ftp == null) {
					downBack(-1);
					return;
				}
				try {
					FTPFile[] remote = ftp.listFiles(remotePath);
					// Listing the exact path must give one entry; none, or several (as for a
					// folder), counts as failure.
					if (remote.length != 1) {
						throw new IOException("no " + remotePath + " on the server");
					}
					long size = remote[0].getSize();
					File local = new File(localDir, fileName);
					// Resume point, e.g. size 1000 with 400 bytes local gives done 400 and
					// appends. A local file of 1200 is longer than the remote one, so it restarts
					// at 0 and overwrites. With done equal to size, the download is skipped and
					// 100 is reported at once.
					long done = local.exists() && local.length() <= size ? local.length() : 0;
					if (done < size) {
						// Makes the following RETR start at byte done of the remote file.
						ftp.setRestartOffset(done);
						InputStream in = ftp.retrieveFileStream(remotePath);
						if (in == null) {
							throw new IOException(ftp.getReplyString());
						}
						OutputStream out;
						try {
							// Appends only when resuming, so a partial file is kept; otherwise the
							// file is truncated.
							out = new FileOutputStream(local, done > 0);
						} catch (IOException e) {
							// The data stream is already open, so it is closed before rethrowing.
							in.close();
							throw e;
						}
						byte[] buffer = new byte[8192];
						int count, last = -1;
						try {
							while ((count = in.read(buffer)) > 0) {
								out.write(buffer, 0, count);
								done += count;
								// E.g. 512 of 1000 bytes gives 51. A value is sent only when it
								// changes and is below 99, so the loop never reports 99 or 100.
								int percent = (int) (done * 100 / size);
								if (percent != last && percent < 99) {
									last = percent;
									downBack(percent);
								}
							}
						} finally {
							out.close();
							in.close();
						}
						// After retrieveFileStream the server's final reply must be read with
						// completePendingCommand. A short transfer also fails here.
						if (!ftp.completePendingCommand() || done != size) {
							throw new IOException("download of " + remotePath + " incomplete");
						}
					}
					downBack(100);
				} catch (IOException e) {
					LogUitl.d("ftp download failed: " + e);
					downBack(-1);
				}
				close(ftp);
			}
		}.start();
	}

	/**
	 * Posts to the main thread; the listener is read when the Runnable runs, not when it was
	 * posted.
	 */
	private static void downBack(final int process) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (ftpBackCallResult != null) {
					ftpBackCallResult.downBackCall(process);
				}
			}
		});
	}
}
