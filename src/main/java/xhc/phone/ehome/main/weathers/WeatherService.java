/*
 * Runs one weather lookup per start. onStartCommand starts the Baidu location client; its callback
 * stops the client and moves the lookup to a worker thread, because the lookup does file and
 * network work. getWeather stores the city and hour in the airandweather preferences, prepares the
 * city database through WeatherUtil.write, maps province and city to an id, and fetches the
 * weather. The JSON, or null, goes to the static handler if one is set, and the service then stops
 * itself.
 */
package xhc.phone.ehome.main.weathers;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.garralin.sbh.tool.lists.logcats.LogUitl;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

import xhc.phone.ehome.R;

/**
 * 室外天气: 定位当前城市, 由城市数据库查出天气id, 向天气服务器取天气,
 * 结果(JSON {"now":{"tmp","hum"},"aqi":{"city":{"pm25"}}})以 what 8888 发给 handler
 */
public class WeatherService extends Service {

	/**
	 * 接收天气的Handler(MsgFragment), obj 为天气JSON, 取不到时为null
	 */
	public static Handler handler;

	private LocationClient locationClient;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The client is created and its listener registered once per service instance; later
		// starts only call start again.
		if (locationClient == null) {
			locationClient = new LocationClient(getApplicationContext());
			LocationClientOption option = new LocationClientOption();
			option.setCoorType("bd09ll");
			// Address lookup is turned on because getWeather needs the province and city names.
			option.setIsNeedAddress(true);
			locationClient.setLocOption(option);
			locationClient.registerLocationListener(new BDLocationListener() {
				@Override
				public void onReceiveLocation(final BDLocation location) {
					// Stopping on the first fix keeps this to one lookup per start.
					locationClient.stop();
					new Thread() {
						public void run() {
							getWeather(location.getProvince(), location.getCity());
						};
					}.start();
				}
			});
		}
		locationClient.start();
		// START_NOT_STICKY: if the process is killed, the system does not restart the service by
		// itself.
		return START_NOT_STICKY;
	}

	/**
	 * 城市 -> 天气id -> 天气JSON
	 */
	private void getWeather(String province, String city) {
		String json = null;
		try {
			// Without both names nothing is stored or fetched, and the handler receives null.
			if (province != null && city != null) {
				// commit writes synchronously, so the stored city and hour are saved before the
				// lookup continues on this worker thread.
				getSharedPreferences("airandweather", 0).edit().putString("city", city)
						.putInt("hour", Calendar.getInstance().get(Calendar.HOUR_OF_DAY)).commit();
				WeatherUtil.write();
				String cityNum = WeatherUtil.getCityNum(this, province, city);
				LogUitl.d("weather city=" + city + " id=" + cityNum);
				if (cityNum != null) {
					json = httpGet(getString(R.string.weather_url) + "?city=" + cityNum);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (handler != null) {
			// Sent as what 8888 with obj set to the JSON text or null. The handler is read only at
			// this point, so it must be set before the lookup ends or the result is dropped.
			Message msg = handler.obtainMessage(8888, json);
			handler.sendMessage(msg);
		}
		// Each lookup ends the service; onDestroy then stops the location client as well.
		stopSelf();
	}

	/**
	 * HTTP GET, 返回内容, 失败返回null
	 */
	static String httpGet(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			// Any status other than 200 returns null without reading the body.
			if (conn.getResponseCode() != 200) {
				return null;
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len;
			// Reads in 1 KB chunks until the end of the stream. The body is decoded as UTF-8
			// whatever charset the server declares.
			while ((len = is.read(buffer)) > 0) {
				bos.write(buffer, 0, len);
			}
			is.close();
			return bos.toString("UTF-8");
		} catch (Exception e) {
			LogUitl.d("weather http " + e.getMessage());
			return null;
		} finally {
			// disconnect runs on every path, including the early null return and exceptions.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (locationClient != null) {
			locationClient.stop();
		}
	}
}
