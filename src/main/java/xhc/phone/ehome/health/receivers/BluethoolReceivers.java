/*
 * Reacts to Bluetooth scan broadcasts. When a found device's name equals
 * XHCApplication.blueDevName, it pairs the device through ClsUtils if it is not yet bonded. It
 * then stops discovery and hands the device to a new BluetoothClientConnThread, which opens the
 * socket and reports the result through its own handler. Nothing matches while blueDevName is
 * null, since equals with a null argument returns false.
 */
package xhc.phone.ehome.health.receivers;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import xhc.phone.ehome.health.utils.BluetoothClientConnThread;
import xhc.phone.ehome.health.utils.ClsUtils;
import xhc.phone.ehome.main.commons.XHCApplication;

public class BluethoolReceivers extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
		} else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
			BluetoothDevice model = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			// Found devices can report no name, so this check keeps the equals call below from
			// throwing a NullPointerException.
			if (model.getName() != null) {
				if (model.getName().equals(XHCApplication.blueDevName)) {
					if (model.getBondState() != BluetoothDevice.BOND_BONDED) {
						// Pairing errors are only printed, so the connection thread below is
						// started whether or not these reflective calls succeed.
						try {
							Log.d("mylog", "NOT BOND_BONDED");
							ClsUtils.setPin(model.getClass(), model, "6666"); // 手机和蓝牙采集器配对
							ClsUtils.createBond(model.getClass(), model);
							ClsUtils.cancelPairingUserInput(model.getClass(), model);
							System.out.println("配对成功");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// Discovery is cancelled before connecting because an active scan slows or
					// disrupts an RFCOMM connect. The connection thread cancels it again on its
					// own.
					BluetoothAdapter.getDefaultAdapter().cancelDiscovery();

					new BluetoothClientConnThread(model).start();
					System.out.println("fsdfsdfsdffffffffffffffffff");

				} else if (model.getName().equals(XHCApplication.blueDevName)) {
					BluetoothDevice btDev = BluetoothAdapter.getDefaultAdapter()
							.getRemoteDevice(model.getAddress());

					if (btDev.getBondState() != BluetoothDevice.BOND_BONDED) {
						try {
							Log.d("mylog", "NOT BOND_BONDED");
							ClsUtils.setPin(btDev.getClass(), btDev, "1234"); // 手机和蓝牙采集器配对
							ClsUtils.createBond(btDev.getClass(), btDev);
							System.out.println("配对成功");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
					new BluetoothClientConnThread(model).start();
				}
			}
		}
	}
}
