/*
 * Java entry points for string encryption and decryption done in the native library xhcsmarthome,
 * which is loaded when the class initialises. The public wrappers check their input and return
 * null without calling native code when the text is null or empty, or, for the keyed forms, when
 * the key is not exactly 16 characters. Otherwise they return the native result unchanged.
 */
package xhc.smarthome;

public class XHC_Aes {
	static {
		System.loadLibrary("xhcsmarthome");
	}

	/***
	 * 加密字符串，使用默认key
	 * 
	 * @param src
	 * @return 加密字符串
	 */
	public static String setEncode(String src) {
		if (src != null && src.length() != 0) {
			return encodeStr(src);
		}
		return null;
	}

	/***
	 * 解密字符串，使用默认key
	 * 
	 * @param src
	 * @return 明文字符串
	 */
	public static String getDecode(String src) {
		if (src != null && src.length() != 0) {
			return decodeStr(src);
		}
		return null;
	}

	/***
	 * 加密字符串， 自定义16位的key
	 * 
	 * @param src
	 * @param key
	 */
	public static String setEncodeByKey(String src, String key) {
		// For example, a 15-character key gives null, however valid the text is.
		if (src != null && src.length() != 0 && key != null
				&& key.length() == 16) {
			return encodeStrByKey(src, key);
		}
		return null;
	}

	/***
	 * 解密字符串， 自定义16位的key
	 * 
	 * @param src
	 * @param key
	 */
	public static String getDecodeByKey(String src, String key) {
		if (src != null && src.length() != 0 && key != null
				&& key.length() == 16) {
			return decodeStrByKey(src, key);
		}
		return null;
	}

	private static native byte[] encode(String src, int iLength);
	private static native String encodeStr(String src);

    private static native int getLength(String content);
	private static native String encodeStrByKey(String src, String key);

	private static native String decode(byte[] src, int buffer_length);

	private static native String decodeStr(String src);

	private static native String decodeStrByKey(String strEncode, String key);
}
