/*
 * Stand-in for the EZVIZ (videogo) SDK's CustomExceptionHandler: logs an uncaught exception and
 * hands it on to the handler that was in place before (so a crash still ends the app).
 */
package com.videogo;

import android.content.Context;
import android.util.Log;

public class CustomExceptionHandler implements Thread.UncaughtExceptionHandler {

	private final Thread.UncaughtExceptionHandler previous;

	public CustomExceptionHandler(Context context) {
		previous = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("CustomExceptionHandler", "uncaught exception in " + thread.getName(), ex);
		if (previous != null && previous != this) {
			previous.uncaughtException(thread, ex);
		}
	}
}
