/*
 * Turns bytes into fixed-width hex or binary text, and hex text back into an int.
 */
package xhc.phone.ehome.health.utils;

/**
 * 蓝牙数据的字符串转换
 */
public class StringUtil {

	/**
	 * 字节数组转十六进制文本，每字节两位大写，无分隔符。例如 {0x02,(byte)0x8F} 得 "028F"
	 */
	public static String hex2HexString(byte[] b) {
		StringBuilder sb = new StringBuilder();
		if (b == null) {
			return sb.toString();
		}
		for (int i = 0; i < b.length; i++) {
			// Masking with 0xFF keeps a negative byte such as (byte)0x8F as 8F instead of a
			// sign-extended FFFFFF8F.
			String hex = Integer.toHexString(b[i] & 0xFF).toUpperCase();
			if (hex.length() == 1) {
				sb.append('0');
			}
			sb.append(hex);
		}
		return sb.toString();
	}

	/**
	 * 一个字节的完整八位二进制文本，高位在前，不足补0。例如 8 得 "00001000"
	 */
	public static String toFullBinaryString(int num) {
		// Only the low eight bits are kept, so 264 also gives 00001000.
		String bin = Integer.toBinaryString(num & 0xFF);
		while (bin.length() < 8) {
			bin = "0" + bin;
		}
		return bin;
	}

	/**
	 * 十六进制文本转整数。例如 "028F" 得 655
	 */
	public static int uncodeToInt(String hex) {
		// Empty or non-hex text throws NumberFormatException, and so does hex above 7FFFFFFF.
		return Integer.parseInt(hex.trim(), 16);
	}
}
