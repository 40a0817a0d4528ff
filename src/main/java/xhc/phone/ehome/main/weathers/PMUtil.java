/*
 * Fetches the PM2.5 value for a city name from the weather URL in resources and reads
 * aqi.city.pm25 from the JSON reply.
 */
package xhc.phone.ehome.main.weathers;

import org.json.JSONObject;

import java.net.URLEncoder;

import xhc.phone.ehome.R;
import xhc.phone.ehome.main.commons.XHCApplication;

/**
 * 室外PM2.5
 */
public class PMUtil {

	/**
	 * 按城市名向天气服务器查询PM2.5, 失败时返回"--"
	 */
	public static String GetServerInfo(String city) {
		try {
			String json = WeatherService.httpGet(XHCApplication.getContext().getString(
					R.string.weather_url) + "?city=" + URLEncoder.encode(city, "UTF-8"));
			// A failed request, a status other than 200 or a missing key all end in the fallback
			// "--".
			if (json != null) {
				return new JSONObject(json).getJSONObject("aqi").getJSONObject("city")
						.getString("pm25");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "--";
	}
}
