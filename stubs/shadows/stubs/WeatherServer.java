/*
 * Stand-in for the weather server that WeatherService and PMUtil ask (a HeWeather-style web API).
 * It serves the weather of a city from a data file (setting weather.file in stubs/stubs.properties,
 * default stubs/weather.json) over HTTP on 127.0.0.1, at the address the app's setting
 * R.string.weather_url names: GET <path>?city=<weather id or city name> answers
 * {"city":..,"now":{"tmp","hum"},"aqi":{"city":{"pm25"}}}, or 404 for a city it does not know.
 * Tests and the launcher start it with start(url).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;

public class WeatherServer {

	private static HttpServer server;

	/**
	 * Starts the server at url (http://127.0.0.1:port/path) unless it runs already in this JVM (a
	 * system property marks it, as each Robolectric sandbox has its own copy of this class).
	 */
	public static synchronized void start(String url) throws IOException {
		if (server != null || url.equals(System.getProperty("stubs.weather.server"))) {
			return;
		}
		URI uri = URI.create(url);
		String file = StubSettings.get("weather.file");
		final JSONObject data;
		try {
			data = new JSONObject(new String(Files.readAllBytes(
					Paths.get(file == null ? "stubs/weather.json" : file)), StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IOException(e);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort()), 0);
		server.createContext(uri.getPath(), new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				JSONObject found = find(data, query(ex.getRequestURI().getRawQuery(), "city"));
				byte[] body = (found == null ? "{}" : found.toString()).getBytes(StandardCharsets.UTF_8);
				ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
				ex.sendResponseHeaders(found == null ? 404 : 200, body.length);
				OutputStream os = ex.getResponseBody();
				os.write(body);
				os.close();
			}
		});
		server.start();
		System.setProperty("stubs.weather.server", url);
	}

	private static String query(String raw, String name) {
		if (raw == null) {
			return null;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0 && pair.substring(0, eq).equals(name)) {
				return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	/** The entry under the weather id, or the one whose city name is the given name. */
	private static JSONObject find(JSONObject data, String city) {
		if (city == null) {
			return null;
		}
		JSONObject byId = data.optJSONObject(city);
		if (byId != null) {
			return byId;
		}
		for (Iterator<String> it = data.keys(); it.hasNext();) {
			JSONObject entry = data.optJSONObject(it.next());
			if (entry != null && city.equals(entry.optString("city"))) {
				return entry;
			}
		}
		return null;
	}
}
