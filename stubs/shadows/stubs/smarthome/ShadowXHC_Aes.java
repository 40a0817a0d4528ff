/*
 * Stand-in (Robolectric shadow) for the native library xhcsmarthome's string encryption behind
 * xhc.smarthome.XHC_Aes. The by-key natives do AES (AES/ECB/PKCS5Padding, the 16-character key's
 * UTF-8 bytes) with the JDK's javax.crypto, the cipher text in Base64; they give null when the key
 * or text does not fit. The default-key natives have no key here and are left as the host leaves
 * them (null).
 */
package stubs.smarthome;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import xhc.smarthome.XHC_Aes;

@Implements(XHC_Aes.class)
public class ShadowXHC_Aes {

	@Implementation
	protected static String encodeStrByKey(String src, String key) {
		try {
			byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(src.getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(out);
		} catch (Exception e) {
			return null;
		}
	}

	@Implementation
	protected static String decodeStrByKey(String strEncode, String key) {
		try {
			byte[] out = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.getDecoder().decode(strEncode.trim()));
			return new String(out, StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	private static Cipher cipher(int mode, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
		return cipher;
	}
}
