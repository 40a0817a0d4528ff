/*
 * Calls pairing methods of BluetoothDevice by name through reflection. Each method is looked up on
 * the Class the caller passes, invoked on the given device, and its Boolean result is returned.
 */
package xhc.phone.ehome.health.utils;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * 蓝牙配对：通过反射调用 BluetoothDevice 的配对方法
 */
public class ClsUtils {

	/** 设置配对密码 */
	public static boolean setPin(Class<?> btClass, BluetoothDevice btDevice, String str) throws Exception {
		// The PIN goes through String.getBytes with the platform default charset. A missing method
		// throws NoSuchMethodException to the caller.
		Method setPinMethod = btClass.getMethod("setPin", new Class[] { byte[].class });
		return (Boolean) setPinMethod.invoke(btDevice, new Object[] { str.getBytes() });
	}

	/** 发起配对 */
	public static boolean createBond(Class<?> btClass, BluetoothDevice btDevice) throws Exception {
		Method createBondMethod = btClass.getMethod("createBond");
		return (Boolean) createBondMethod.invoke(btDevice);
	}

	/** 取消配对时的用户输入 */
	public static boolean cancelPairingUserInput(Class<?> btClass, BluetoothDevice btDevice) throws Exception {
		Method cancelMethod = btClass.getMethod("cancelPairingUserInput");
		return (Boolean) cancelMethod.invoke(btDevice);
	}
}
