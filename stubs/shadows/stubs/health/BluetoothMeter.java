/*
 * Stand-in for a Bluetooth health meter (see ShadowMeterBluetoothSocket): a bonded device with the
 * meter's name on Robolectric's Bluetooth adapter; once the app connects, it sends the frames that
 * send() queues, one at a time, and hands each command frame the app writes to onCommand().
 */
package stubs.health;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;

import static org.robolectric.Shadows.shadowOf;

public abstract class BluetoothMeter {
	public final String name;
	public final BluetoothDevice device;
	/** false: the meter is off or out of reach, every connect fails */
	public volatile boolean answers = true;
	/** command frames received from the app, in order */
	public final List<byte[]> commands = new ArrayList<byte[]>();
	private final LinkedBlockingQueue<byte[]> out = new LinkedBlockingQueue<byte[]>();
	private Thread writer, reader;
	private volatile boolean connected;

	/**
	 * @param bonded true: paired already (in the adapter's bonded devices); false: only found by discovery
	 */
	protected BluetoothMeter(String name, String address, boolean bonded) {
		this.name = name;
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		ShadowBluetoothAdapter shadowAdapter = shadowOf(adapter);
		shadowAdapter.setEnabled(true);
		device = adapter.getRemoteDevice(address);
		ShadowBluetoothDevice shadowDevice = shadowOf(device);
		shadowDevice.setName(name);
		shadowDevice.setBondState(bonded ? BluetoothDevice.BOND_BONDED : BluetoothDevice.BOND_NONE);
		if (bonded) {
			Set<BluetoothDevice> devices = new HashSet<BluetoothDevice>(adapter.getBondedDevices());
			devices.add(device);
			shadowAdapter.setBondedDevices(devices);
		}
		ShadowMeterBluetoothSocket.meters.put(address, this);
	}

	public boolean isConnected() {
		return connected;
	}

	/** command frames received so far with this first byte after the header bytes (index 2) */
	public synchronized int countCommands(int type) {
		int n = 0;
		for (byte[] c : commands) {
			if ((c[2] & 0xFF) == type) {
				n++;
			}
		}
		return n;
	}

	/** queues one frame for the app */
	protected void send(byte[] frame) {
		out.add(frame);
	}

	/** called for each whole command frame the app writes */
	protected abstract void onCommand(byte[] frame);

	/** length of the frame starting at off in b, 0 when b holds no whole frame there */
	protected abstract int frameLength(byte[] b, int off, int count);

	protected static byte xor(byte[] b, int len) {
		byte x = 0;
		for (int i = 0; i < len; i++) {
			x ^= b[i];
		}
		return x;
	}

	void attach(final OutputStream toApp, final InputStream fromApp, final InputStream appInput) {
		connected = true;
		writer = new Thread(name + " send") {
			@Override
			public void run() {
				try {
					while (connected) {
						byte[] frame = out.take();
						// one frame per read on the app's side: wait until it has read the last one
						while (appInput.available() > 0) {
							Thread.sleep(20);
						}
						toApp.write(frame);
						toApp.flush();
					}
				} catch (InterruptedException e) {
				} catch (IOException e) {
					connected = false;
				}
			}
		};
		reader = new Thread(name + " receive") {
			@Override
			public void run() {
				byte[] buf = new byte[1024];
				byte[] pending = new byte[0];
				try {
					int count;
					while (connected && (count = fromApp.read(buf)) != -1) {
						byte[] all = new byte[pending.length + count];
						System.arraycopy(pending, 0, all, 0, pending.length);
						System.arraycopy(buf, 0, all, pending.length, count);
						int off = 0, len;
						while ((len = frameLength(all, off, all.length - off)) > 0) {
							byte[] frame = new byte[len];
							System.arraycopy(all, off, frame, 0, len);
							synchronized (BluetoothMeter.this) {
								commands.add(frame);
							}
							onCommand(frame);
							off += len;
						}
						pending = new byte[all.length - off];
						System.arraycopy(all, off, pending, 0, pending.length);
					}
				} catch (IOException e) {
				}
				connected = false;
			}
		};
		writer.setDaemon(true);
		reader.setDaemon(true);
		writer.start();
		reader.start();
	}

	void detach() {
		connected = false;
		if (writer != null) writer.interrupt();
		if (reader != null) reader.interrupt();
	}
}
