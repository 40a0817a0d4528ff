/*
 * Stand-in for the radio link of the health meters (body-fat scale "Belter", BP/SpO2/temperature
 * meter "PC_300SNT"): a Robolectric shadow of BluetoothSocket that, when the app connects a socket
 * to the address of a meter stand-in (BluetoothMeter), hands the socket's two pipes to that meter;
 * a meter set not to answer makes connect() fail. Sockets to other addresses behave as Robolectric's
 * ShadowBluetoothSocket.
 */
package stubs.health;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowBluetoothSocket;

@Implements(BluetoothSocket.class)
public class ShadowMeterBluetoothSocket extends ShadowBluetoothSocket {

	/** meters by Bluetooth address */
	static final Map<String, BluetoothMeter> meters = new ConcurrentHashMap<String, BluetoothMeter>();

	@RealObject
	BluetoothSocket realSocket;

	@Implementation
	@Override
	protected void connect() throws IOException {
		BluetoothMeter meter = meters.get(realSocket.getRemoteDevice().getAddress());
		if (meter != null && !meter.answers) {
			throw new IOException("no answer from " + meter.name);
		}
		super.connect();
		if (meter != null) {
			meter.attach(getInputStreamFeeder(), getOutputStreamSink(), realSocket.getInputStream());
		}
	}

	@Resetter
	public static void reset() {
		for (BluetoothMeter meter : meters.values()) {
			meter.detach();
		}
		meters.clear();
	}
}
