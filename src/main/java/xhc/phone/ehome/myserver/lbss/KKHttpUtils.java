/*
 * Sends the entries of the shared static paramsMap as a UTF-8 form-encoded POST body to a URL and
 * returns the reply body as a string, or null when anything fails. Callers fill paramsMap before
 * calling getData; entries are never removed here, so they go out again with the next request.
 */
package xhc.phone.ehome.myserver.lbss;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 简单的HTTP工具: paramsMap里的参数以表单(POST)发到url, 返回应答内容
 */
public class KKHttpUtils {
	public static Map<String, String> paramsMap = new HashMap<String, String>();

	public static String getData(String url) {
		HttpURLConnection conn = null;
		try {
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<String, String> e : paramsMap.entrySet()) {
				if (sb.length() > 0)
					sb.append('&');
				// Keys and values are URL-encoded, e.g. {a: "x y"} gives the body a=x+y; a null
				// key or value makes encode throw, so the result is null.
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(sb.toString().getBytes("UTF-8"));
			out.close();
			// getInputStream throws for HTTP error statuses, so those also end in null.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = in.read(buf)) > 0)
				bos.write(buf, 0, n);
			in.close();
			return bos.toString("UTF-8");
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null)
				conn.disconnect();
		}
	}
}
