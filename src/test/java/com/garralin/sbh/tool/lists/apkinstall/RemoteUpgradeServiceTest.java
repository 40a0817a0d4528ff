/*
 * Runs RemoteUpgradeService under Robolectric against an Apache FtpServer on a free local port,
 * whose user "update" has a temporary folder with a phone subfolder as home. The service gets the
 * connection details from the xhc.ftp.* system properties, and the codes it reports come back
 * through the static IRemoteUpgradeCall into result. Each test places packages named like
 * (n)XHCPhoneEhome.apk and starts the service. It then pumps the main looper with until() while
 * background work runs, and checks the dialog, toast, started activity or code that follows.
 * @After destroys the service, stops the server and clears the properties and callback so tests do
 * not leak into one another.
 */
package com.garralin.sbh.tool.lists.apkinstall;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import xhc.phone.ehome.R;
import xhc.phone.ehome.myserver.activitys.My_Setting_Activity;

/** Self-update against a real FTP server on 127.0.0.1 (Apache FtpServer over a temporary folder). */
@RunWith(RobolectricTestRunner.class)
public class RemoteUpgradeServiceTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private FtpServer server;
	private File phone;
	/**
	 * Stays null until the service reports a code. The success test asserts it is still null.
	 */
	private Integer result;
	private ServiceController<RemoteUpgradeService> service;
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() throws Exception {
		File root = tmp.newFolder("ftp");
		phone = new File(root, "phone");
		phone.mkdirs();
		int port;
		// Binding port 0 lets the OS choose a free port. The socket is closed at once so the FTP
		// listener can bind that port.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		listener.setPort(port);
		factory.addListener("default", listener.createListener());
		PropertiesUserManagerFactory users = new PropertiesUserManagerFactory();
		// User passwords are stored as plain text, so "secret" below matches exactly as given.
		users.setPasswordEncryptor(new ClearTextPasswordEncryptor());
		users.setFile(tmp.newFile("users.properties"));
		UserManager userManager = users.createUserManager();
		BaseUser user = new BaseUser();
		user.setName("update");
		user.setPassword("secret");
		user.setHomeDirectory(root.getPath());
		userManager.save(user);
		factory.setUserManager(userManager);
		server = factory.createServer();
		server.start();
		// The port and login reach the service as system properties.
		// refusedLoginReportsNoConnection overrides the password, and @After clears all three.
		System.setProperty("xhc.ftp.port", String.valueOf(port));
		System.setProperty("xhc.ftp.user", "update");
		System.setProperty("xhc.ftp.password", "secret");
		RemoteUpgradeService.setRemoteUpgradeCall(new IRemoteUpgradeCall() {
			@Override
			public void remoreUpgradeCallResult(int r) {
				result = r;
			}
		});
		// The service saves downloads under /mnt/sdcard, so this directory has to exist on the
		// machine running the test.
		new File("/mnt/sdcard").mkdirs();
		// The notes text the update dialog is expected to show, written as UTF-8.
		Files.write(new File(phone, "xhcphone.txt").toPath(), "1. 修复了登录问题".getBytes(StandardCharsets.UTF_8));
	}

	@After
	public void stopServer() {
		if (service != null) {
			service.destroy();
		}
		server.stop();
		System.clearProperty("xhc.ftp.port");
		System.clearProperty("xhc.ftp.user");
		System.clearProperty("xhc.ftp.password");
		RemoteUpgradeService.setRemoteUpgradeCall(null);
		// The downloaded copy is outside the temporary folder, so it has to be removed by hand.
		new File("/mnt/sdcard/(3)XHCPhoneEhome.apk").delete();
	}

	private void put(String name, int size) throws Exception {
		// Fills the file with a fixed byte pattern so the downloaded copy can be compared byte for
		// byte.
		byte[] data = new byte[size];
		for (int i = 0; i < size; i++) {
			data[i] = (byte) (i * 31);
		}
		Files.write(new File(phone, name).toPath(), data);
	}

	private void start(Intent intent) {
		// create() and then startCommand with flags 0 and startId 1 run the service as the system
		// would for one start request.
		service = Robolectric.buildService(RemoteUpgradeService.class, intent).create().startCommand(0, 1);
	}

	/**
	 * Polls up to 400 times, 25 ms apart (about 10 seconds), idling the main looper each time so
	 * work posted from the service's threads runs before the check.
	 */
	private static void until(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(25);
		}
		fail("timed out");
	}

	private AlertDialog updateDialog() throws Exception {
		until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	@Test
	public void newerPackageIsOfferedDownloadedAndOpened() throws Exception {
		// Packages numbered 1, 3 and 2, plus one with another name. The test expects
		// (3)XHCPhoneEhome.apk to be chosen, so the highest number wins whatever the upload order,
		// and other names are ignored.
		put("(1)XHCPhoneEhome.apk", 10);
		put("(3)XHCPhoneEhome.apk", 300000);
		put("(2)XHCPhoneEhome.apk", 10);
		put("(9)Other.apk", 10);
		start(new Intent().putExtra("down", "check"));

		AlertDialog d = updateDialog();
		assertEquals("1. 修复了登录问题",
				((TextView) d.findViewById(R.id.tv_version_update_detail)).getText().toString());
		assertEquals("(3)XHCPhoneEhome.apk", RemoteUpgradeService.updateFile.getName());
		d.findViewById(R.id.butt_version_update_update).performClick();

		// After the download, the service opens the saved file with an ACTION_VIEW intent of the
		// package-archive type, which hands an APK to the Android installer.
		until(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("/mnt/sdcard/(3)XHCPhoneEhome.apk", install.getData().getPath());
		assertArrayEquals(Files.readAllBytes(new File(phone, "(3)XHCPhoneEhome.apk").toPath()),
				Files.readAllBytes(new File("/mnt/sdcard/(3)XHCPhoneEhome.apk").toPath()));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The service posts a notification with id 10000 along the way.
		assertNotNull(shadowOf(nm).getNotification(10000));
		// A completed update reports no code through the callback.
		assertNull(result);
	}

	@Test
	public void laterSkipsTheCheckForTheRestOfTheDay() throws Exception {
		put("(2)XHCPhoneEhome.apk", 10);
		start(new Intent());
		updateDialog().findViewById(R.id.butt_version_update_cancel).performClick();
		assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH),
				app.getSharedPreferences("setting", Context.MODE_PRIVATE).getInt("toDay", -1));
		service.destroy();

		// Drains the stop records from the first run so the assertion below sees only the second
		// run's.
		while (shadowOf(app).getNextStoppedService() != null) {
			// the first run's stops
		}
		start(new Intent());
		// The stop is already recorded when startCommand returns, before any background work.
		assertNotNull(shadowOf(app).getNextStoppedService());
		// Waits so any background work would have run. updateFile staying null shows the second
		// start chose no package.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(RemoteUpgradeService.updateFile);
	}

	@Test
	public void settingsCheckWithNoNewerPackageSaysUpToDate() throws Exception {
		put("(1)XHCPhoneEhome.apk", 10);
		// Presses the settings screen's update button to get the intent it actually sends, then
		// starts the service with that intent.
		ActivityController<My_Setting_Activity> setting = Robolectric.buildActivity(My_Setting_Activity.class).setup();
		setting.get().findViewById(R.id.butt_my_remoteupgrade_update).performClick();
		Intent check = shadowOf(app).getNextStartedService();
		assertEquals("check", check.getStringExtra("down"));
		start(check);
		until(() -> ShadowToast.getTextOfLatestToast() != null);
		// With only (1) on the server, the service toasts is_new_version instead of offering an
		// update.
		assertEquals(app.getString(R.string.is_new_version), ShadowToast.getTextOfLatestToast());
		setting.pause().stop().destroy();
	}

	@Test
	public void refusedLoginReportsNoConnection() throws Exception {
		put("(2)XHCPhoneEhome.apk", 10);
		// Overrides the password from @Before so the server refuses the login, which the service
		// reports as -1.
		System.setProperty("xhc.ftp.password", "wrong");
		start(new Intent().putExtra("down", "check"));
		until(() -> result != null);
		assertEquals(-1, (int) result);
	}

	@Test
	public void packageGoneBeforeDownloadReportsDownloadFailure() throws Exception {
		put("(3)XHCPhoneEhome.apk", 10);
		start(new Intent().putExtra("down", "check"));
		AlertDialog d = updateDialog();
		// Deleting the package after the dialog has chosen it makes the later download fail, which
		// the service reports as -2.
		new File(phone, "(3)XHCPhoneEhome.apk").delete();
		d.findViewById(R.id.butt_version_update_update).performClick();
		until(() -> result != null);
		assertEquals(-2, (int) result);
	}
}
