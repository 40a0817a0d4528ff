/*
 * Installs itself as the process-wide default handler for uncaught exceptions and remembers the
 * handler it replaces. On a crash it optionally logs to logcat and writes the thread name and
 * stack trace to a timestamped file. It then chains to the earlier handler.
 */
package com.garralin.sbh.tool.lists.logcats;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 异常日志捕获: an uncaught exception is written to files/crash/crash-<time>.log under the app's
 * own folder, then handed to the handler that was installed before.
 */
public class LogcatCrash implements Thread.UncaughtExceptionHandler {

	private final File dir;
	private final boolean showLogcat;
	private final Thread.UncaughtExceptionHandler previous;

	private LogcatCrash(Context context, boolean showLogcat) {
		this.dir = new File(context.getFilesDir(), "crash");
		this.showLogcat = showLogcat;
		// Captured before initCrash installs this object, so the chain reaches whatever handler
		// was there before.
		this.previous = Thread.getDefaultUncaughtExceptionHandler();
	}

	/**
	 * @param showLogcat true also prints the crash to logcat
	 */
	public static void initCrash(Context context, boolean showLogcat) {
		Thread.setDefaultUncaughtExceptionHandler(new LogcatCrash(context, showLogcat));
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Second precision: two crashes in the same second share a name, and FileWriter without
		// append overwrites the first.
		String time = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(new Date());
		if (showLogcat) {
			Log.e(LogUitl.TAG, "crash in " + thread.getName(), ex);
		}
		// If the folder can neither be found nor made, no file is written, but chaining still
		// happens.
		if (dir.exists() || dir.mkdirs()) {
			PrintWriter pw = null;
			try {
				pw = new PrintWriter(new FileWriter(new File(dir, "crash-" + time + ".log")));
				pw.println(time + " thread " + thread.getName());
				ex.printStackTrace(pw);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (pw != null) {
					pw.close();
				}
			}
		}
		if (previous != null) {
			// Passes the crash on so the earlier handler still runs after the file is written.
			previous.uncaughtException(thread, ex);
		}
	}
}
