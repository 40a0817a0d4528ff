/*
 * Stand-in for the blood-pressure / SpO2 / temperature meter "PC_300SNT" (see BluetoothMeter):
 * frames in the layout SourcesUtil.returnSourcesBlood reads (AA 55 type n payload xor). SpO2 and
 * temperature readings go out when the test or a person gives them; the start command (0x40, 1)
 * plays one pressure measurement: rising cuff pressures (0x42) up to the systolic value, then the
 * result set with pressure() or the error set with pressureError() (0x43). The stop command (0x40, 0)
 * is only recorded (a measurement here is played at once).
 */
package stubs.health;

public class PC300SNTMeter extends BluetoothMeter {
	public static final int MEASURE = 0x40, QUERY = 0x51;
	private int systolic = 120, diastolic = 80, pulse = 70, irregular = 0, error = -1;

	public PC300SNTMeter(String address, boolean bonded) {
		super("PC_300SNT", address, bonded);
	}

	/** the result the next pressure measurement gives */
	public synchronized void pressure(int systolic, int diastolic, int pulse, boolean irregularHeartbeat) {
		this.systolic = systolic;
		this.diastolic = diastolic;
		this.pulse = pulse;
		this.irregular = irregularHeartbeat ? 1 : 0;
		this.error = -1;
	}

	/** the next pressure measurement fails: 0 no pulse, 1 air leak, other value error */
	public synchronized void pressureError(int reason) {
		this.error = reason;
	}

	public void spo2(int spo2, int pulse) {
		send(frame(0x53, 0, spo2, pulse));
	}

	/** a body temperature in degrees Celsius (30.00 .. 42.00); settling: not yet final */
	public void temperature(double celsius, boolean settling) {
		int v = (int) Math.round((celsius - 30) * 100);
		send(frame(0x72, 0, settling ? 0x08 : 0, v >> 8, v & 0xFF));
	}

	@Override
	protected synchronized void onCommand(byte[] f) {
		if ((f[2] & 0xFF) != MEASURE || f.length < 6) {
			return;
		}
		if (f[4] == 0) {
			return;
		}
		for (int p = 40; p < systolic; p += 40) {
			send(frame(0x42, 0, 0, p));
		}
		if (error >= 0) {
			send(frame(0x43, 2, error));
		} else {
			send(frame(0x43, 0, irregular, systolic, (systolic + 2 * diastolic) / 3, diastolic, pulse, 0));
		}
	}

	@Override
	protected int frameLength(byte[] b, int off, int count) {
		if (count < 4) return 0;
		int len = (b[off + 3] & 0xFF) + 5;
		return len <= count ? len : 0;
	}

	private static byte[] frame(int type, int... payload) {
		byte[] f = new byte[payload.length + 5];
		f[0] = (byte) 0xAA;
		f[1] = 0x55;
		f[2] = (byte) type;
		f[3] = (byte) payload.length;
		for (int i = 0; i < payload.length; i++) {
			f[4 + i] = (byte) payload[i];
		}
		f[f.length - 1] = xor(f, f.length - 1);
		return f;
	}
}
