/*
 * Stand-in for the body-fat scale "Belter" (see BluetoothMeter): a weighing the test or a person
 * gives is sent as one record frame in the layout SourcesUtil.returnSourcesAdipose reads
 * (AA 0A 2A 19 ... xor); the app's keepalive (cmd 0x29) and clear (cmd 0x31) frames are recorded.
 */
package stubs.health;

import java.util.Calendar;

public class BelterScale extends BluetoothMeter {
	public static final int KEEPALIVE = 0x29, CLEAR = 0x31;

	public BelterScale(String address, boolean bonded) {
		super("Belter", address, bonded);
	}

	/**
	 * One weighing; weight, bmi, fat, water, muscle and bone in tenths (65.2 kg = 652), visceral fat
	 * and kcal whole; stamped with the current time.
	 */
	public void weigh(int weight, int bmi, int fat, int water, int muscle, int bone, int viscera, int kcal) {
		Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		byte[] f = { (byte) 0xAA, 0x0A, 0x2A, 25,
				hi(weight), lo(weight), hi(bmi), lo(bmi), hi(fat), lo(fat), hi(water), lo(water),
				hi(muscle), lo(muscle), (byte) bone, (byte) viscera, hi(kcal), lo(kcal),
				hi(year), lo(year), (byte) (c.get(Calendar.MONTH) + 1), (byte) c.get(Calendar.DAY_OF_MONTH),
				(byte) c.get(Calendar.HOUR_OF_DAY), (byte) c.get(Calendar.MINUTE), 0 };
		f[24] = xor(f, 24);
		send(f);
	}

	@Override
	protected void onCommand(byte[] frame) {
	}

	@Override
	protected int frameLength(byte[] b, int off, int count) {
		if (count < 4) return 0;
		int len = b[off + 3] & 0xFF;
		return len <= count ? Math.max(len, 1) : 0;
	}

	private static byte hi(int v) {
		return (byte) (v >> 8);
	}

	private static byte lo(int v) {
		return (byte) v;
	}
}
