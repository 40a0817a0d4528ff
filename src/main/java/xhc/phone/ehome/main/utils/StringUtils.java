/*
 * Checks strings against two precompiled patterns: digits only, and an address shape of local
 * part, @, dotted domain and a letters-only top label of at least two letters. Both patterns must
 * match the whole string.
 */
package xhc.phone.ehome.main.utils;

import java.util.regex.Pattern;

public class StringUtils {

	private static final Pattern NUMERIC = Pattern.compile("[0-9]+");

	private static final Pattern EMAIL = Pattern
			.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	/**
	 * 是否全部是数字(手机号); an empty or null string is not.
	 */
	public static boolean isNumeric(String str) {
		return str != null && NUMERIC.matcher(str).matches();
	}

	/**
	 * 是否是邮箱地址
	 */
	public static boolean isEmail(String str) {
		return str != null && EMAIL.matcher(str).matches();
	}
}
