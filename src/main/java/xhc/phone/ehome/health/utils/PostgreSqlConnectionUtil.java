/*
 * Hands out one shared JDBC connection to the health data server, opening it on first use and
 * reusing it until it is closed. The method is synchronized, so callers on several threads get the
 * same Connection object instead of racing to open two.
 */
package xhc.phone.ehome.health.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

import xhc.phone.ehome.main.commons.SharedPreferenceNameFinal;
import xhc.phone.ehome.main.commons.XHCApplication;

/**
 * 健康数据服务器 (PostgreSQL) 的连接。服务器地址和端口取设置 userInfo 中的 pgsql_host、pgsql_port，
 * 默认本机 127.0.0.1:5432；连接打开后保留。服务器不应答时记录日志，返回 null。
 */
public class PostgreSqlConnectionUtil {
	public static final String DATABASE = "ehome_health";
	public static final String USER = "ehome";
	public static final String PASSWORD = "ehome";
	private static Connection conn;

	public static synchronized Connection connection() {
		try {
			// A connection that was closed elsewhere is replaced on the next call rather than
			// returned.
			if (conn != null && !conn.isClosed()) {
				return conn;
			}
			SharedPreferences sp = XHCApplication.getContext().getSharedPreferences(
					SharedPreferenceNameFinal.USERINFO, Context.MODE_PRIVATE);
			String host = sp.getString("pgsql_host", "127.0.0.1");
			int port = sp.getInt("pgsql_port", 5432);
			// Loading the driver class registers it with DriverManager before the URL is resolved.
			Class.forName("org.postgresql.Driver");
			Properties props = new Properties();
			props.setProperty("user", USER);
			props.setProperty("password", PASSWORD);
			// The PostgreSQL driver reads both timeouts as seconds, so an unreachable host fails
			// after about three seconds instead of hanging.
			props.setProperty("connectTimeout", "3");
			props.setProperty("loginTimeout", "3");
			conn = DriverManager.getConnection("jdbc:postgresql://" + host + ":" + port + "/" + DATABASE, props);
		} catch (Exception e) {
			Log.e("PostgreSqlConnectionUtil", "no connection to the health data server", e);
			// Null marks the failure, so the next call tries to connect again.
			conn = null;
		}
		return conn;
	}
}
