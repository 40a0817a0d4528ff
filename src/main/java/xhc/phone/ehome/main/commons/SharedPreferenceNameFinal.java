/*
 * Names the SharedPreferences files for stored login user info and air/weather data.
 */
package xhc.phone.ehome.main.commons;

public class SharedPreferenceNameFinal {
	//记录登录用的用户信息
	public static final String USERINFO = "userInfo";
	public static final String AIRANDWEATHER="airandweather";
}
