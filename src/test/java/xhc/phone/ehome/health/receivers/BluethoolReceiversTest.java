/*
 * Sends a Bluetooth found broadcast for a stub scale that is not paired yet and checks how the
 * receiver reacts. It looks for three things: a message to BluetoothClientConnThread's static
 * serviceHandler, a connection to the scale, and the PIN set on the device.
 */
package xhc.phone.ehome.health.receivers;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubs.health.BelterScale;
import xhc.phone.ehome.health.utils.BluetoothClientConnThread;
import xhc.phone.ehome.main.commons.XHCApplication;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static xhc.phone.ehome.health.HealthTests.waitFor;

@RunWith(RobolectricTestRunner.class)
public class BluethoolReceiversTest {

	/** a found scale that is not paired yet gets its PIN, a bond request and a connection */
	@Test
	public void foundDeviceIsPairedAndConnected() throws Exception {
		BelterScale scale = new BelterScale("00:11:22:33:44:03", false);
		XHCApplication.blueDevName = "Belter";
		final List<Integer> what = new ArrayList<Integer>();
		// The handler runs on the main looper and records the what of each message, so waitFor can
		// see when the first message arrives.
		BluetoothClientConnThread.serviceHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				what.add(msg.what);
			}
		};
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
				.putExtra(BluetoothDevice.EXTRA_DEVICE, scale.device));
		waitFor(() -> !what.isEmpty());
		// The first message carries what 2, and the PIN read back from the shadow device is 6666.
		assertEquals(Integer.valueOf(2), what.get(0));
		assertTrue(scale.isConnected());
		assertEquals("6666", new String(shadowOf(scale.device).getPin()));
	}
}
