/*
 * Checks with Robolectric that starting MainActivity installs a LogcatCrash default
 * uncaught-exception handler, turns logging on with tag "test", and starts RemoteUpgradeService
 * with the down extra set to "check". The @After step puts those process-wide settings back so
 * later tests in the same JVM start clean.
 */
package com.garralin.sbh.tool.lists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.garralin.sbh.tool.lists.apkinstall.RemoteUpgradeService;
import com.garralin.sbh.tool.lists.logcats.LogUitl;
import com.garralin.sbh.tool.lists.logcats.LogcatCrash;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The tool-list screen: crash log, logging on, an immediate update check. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Captured when the test instance is built, before the activity replaces the handler.
	 */
	private final Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();

	@After
	public void restore() {
		Thread.setDefaultUncaughtExceptionHandler(before);
		LogUitl.setShowLogcat("jar", false);
		// Restores the package name, folder and notes path for the upgrade service, the same names
		// the upgrade tests place on their FTP server.
		RemoteUpgradeService.setInit("XHCPhoneEhome.apk", "phone/", "/phone/xhcphone.txt");
	}

	@Test
	public void startsCrashLogLoggingAndAnUpdateCheck() {
		Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof LogcatCrash);
		assertTrue(LogUitl.isDebugging);
		assertEquals("test", LogUitl.TAG);
		Intent check = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(RemoteUpgradeService.class.getName(), check.getComponent().getClassName());
		assertEquals("check", check.getStringExtra("down"));
	}
}
