/*
 * Stand-in for the BSTAR cloud (the REST service that com.zalderen.sdk talks to, and its
 * streamer): a small HTTP server on 127.0.0.1 that keeps customers, devices, channels, sign-ins
 * and open streams in memory and answers each JSON POST from what it was sent.
 * Customers and devices come from settings (stubs.StubSettings):
 *   bstar.accounts = name:password[,name:password...]   (the app sends the password's MD5)
 *   bstar.devices  = serial:name[,serial:name...]        (one channel each)
 * The app finds it through its setting "bstar_rest_path" (Global), default
 * http://127.0.0.1:8090/BstarCloud/ ; start(8090) serves there.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves an in-memory imitation of the cloud's REST calls: the constructor seeds accounts and
 * devices from settings, start binds the HTTP server, and serve reads each request body, parses it
 * as JSON (an empty body counts as {}), and answers under this object's lock, the same monitor the
 * public add and count methods take. Timing answers with HTTP 401 for an unknown token, and answer
 * picks the other calls by path suffix. Only Login and StreamClose skip the token check. A
 * signed-out call otherwise gets Code 401 with HTTP 200, a signed-in call to an unknown path gets
 * 404, and malformed JSON gets 400 with {}.
 */
public class BstarCloudServer {

	static class Device {
		int id;
		String serial, name;
	}

	private HttpServer server;
	private int port;
	private int nextId = 1;
	/** name -> MD5 of the password */
	private final Map<String, String> accounts = new LinkedHashMap<String, String>();
	private final Map<String, Integer> customerIds = new LinkedHashMap<String, Integer>();
	/** token -> customer name */
	private final Map<String, String> tokens = new LinkedHashMap<String, String>();
	private final Map<String, Device> devices = new LinkedHashMap<String, Device>();
	/** stream UID -> channel id */
	private final Map<String, Integer> streams = new LinkedHashMap<String, Integer>();

	public BstarCloudServer() {
		String list = StubSettings.get("bstar.accounts");
		if (list != null) {
			for (String a : list.split(",")) {
				String[] f = a.trim().split(":", 2);
				if (f.length == 2) {
					addAccount(f[0], f[1]);
				}
			}
		}
		list = StubSettings.get("bstar.devices");
		if (list != null) {
			for (String d : list.split(",")) {
				String[] f = d.trim().split(":", 2);
				if (f.length == 2) {
					addDevice(f[0], f[1]);
				}
			}
		}
	}

	public synchronized void addAccount(String name, String password) {
		accounts.put(name, md5(password));
		customerIds.put(name, customerIds.size() + 1);
	}

	public synchronized boolean addDevice(String serial, String name) {
		if (devices.containsKey(serial)) {
			return false;
		}
		Device d = new Device();
		d.id = nextId++;
		d.serial = serial;
		d.name = name;
		devices.put(serial, d);
		return true;
	}

	/** Streams open now. */
	public synchronized int openStreams() {
		return streams.size();
	}

	/** Customers signed in now. */
	public synchronized int signedIn() {
		return tokens.size();
	}

	/** Serves on 127.0.0.1:port (0 picks a free port); returns the port. */
	public int start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				serve(ex);
			}
		});
		server.start();
		this.port = server.getAddress().getPort();
		return this.port;
	}

	/** The value of the app's "bstar_rest_path" setting that points at this server. */
	public String restPath() {
		return "http://127.0.0.1:" + port + "/BstarCloud/";
	}

	public void stop() {
		if (server != null) {
			server.stop(0);
		}
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String token = ex.getRequestHeaders().getFirst("BstarCloud-User-Token");
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			body.write(buf, 0, n);
		}
		String text = body.toString("UTF-8");
		int status = 200;
		JSONObject reply;
		try {
			JSONObject req = text.trim().length() == 0 ? new JSONObject() : new JSONObject(text);
			synchronized (this) {
				if (path.endsWith("/ServiceCustomer.svc/Timing")) {
					status = tokens.containsKey(token) ? 200 : 401;
					reply = new JSONObject().put("Code", status == 200 ? 0 : 1);
				} else {
					reply = answer(path, token, req);
				}
			}
			if (reply == null) {
				status = 404;
				reply = new JSONObject().put("Code", 404).put("Message", "no such service");
			}
		} catch (JSONException e) {
			status = 400;
			reply = new JSONObject();
		}
		byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json");
		ex.sendResponseHeaders(status, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	private JSONObject answer(String path, String token, JSONObject req) throws JSONException {
		if (path.endsWith("/ServiceCustomer.svc/Login")) {
			String name = req.optString("LoginName");
			String pass = req.optString("Password");
			if (!accounts.containsKey(name) || !accounts.get(name).equalsIgnoreCase(pass)) {
				return result(2, "wrong login name or password").put("CustomerId", 0)
						.put("CustomerName", "").put("CustomerToken", "");
			}
			String t = UUID.randomUUID().toString();
			tokens.put(t, name);
			return result(0, "OK").put("CustomerId", customerIds.get(name)).put("CustomerName", name)
					.put("CustomerToken", t);
		}
		if (path.endsWith("/StreamClose")) {
			return new JSONObject().put("ErrorCode", streams.remove(req.optString("UID")) != null ? 0 : 1);
		}
		String customer = tokens.get(token);
		if (customer == null) {
			return result(401, "not signed in");
		}
		if (path.endsWith("/ServiceCustomer.svc/LogOut")) {
			tokens.remove(token);
			return result(0, "OK");
		}
		if (path.endsWith("/Device.svc/AddDevice")) {
			String serial = req.optString("SerialNumber");
			if (serial.length() == 0) {
				return result(3, "no serial number");
			}
			return addDevice(serial, req.optString("DeviceName", serial)) ? result(0, "OK")
					: result(4, "device already added");
		}
		if (path.endsWith("/Device.svc/GetStreamerParameterBySN")
				|| path.endsWith("/Device.svc/GetStreamerParameter")) {
			Device d = req.has("SN") ? devices.get(req.optString("SN")) : byChannel(req.optInt("ChannelId"));
			if (d == null) {
				return result(5, "no such device");
			}
			JSONObject login = new JSONObject().put("Address", "127.0.0.1").put("AddressType", 0)
					.put("CmdPort", "3721").put("DataPort", "3720").put("DeviceType", "Bsr.LimitDevice")
					.put("UserName", "admin").put("Password", "");
			JSONObject real = new JSONObject().put("ChannelId", d.id).put("TransProc", 0)
					.put("SubStream", 0).put("Channel", req.optInt("ChannelNumber", 1));
			JSONObject sp = new JSONObject().put("DestinationIP", "127.0.0.1").put("CustomerToken", token)
					.put("RestServPort", port).put("RestServIp", "127.0.0.1").put("PlayerType", 1)
					.put("RealStreamModel", real).put("LoginModel", login);
			return result(0, "OK").put("isSupportHD", 0).put("streamerParameter", sp);
		}
		if (path.endsWith("/StreamRequest")) {
			Device d = byChannel(req.optInt("ChannelId"));
			if (d == null) {
				return new JSONObject().put("ErrorCode", 5).put("HasStream", false);
			}
			String uid = UUID.randomUUID().toString();
			streams.put(uid, d.id);
			return new JSONObject().put("ErrorCode", 0).put("HasStream", true).put("Ip", "127.0.0.1")
					.put("Port", port).put("StreamUID", d.serial + "-" + req.optInt("SubStream")).put("UID", uid);
		}
		if (path.endsWith("/Channel.svc/GetChannelList") || path.endsWith("/Channel.svc/GetChannelListPage")) {
			String key = req.optString("SearchKeyWord", "");
			JSONArray list = new JSONArray();
			int total = 0;
			int start = req.optInt("StartCount", 0), count = req.optInt("RequestCount", Integer.MAX_VALUE);
			for (Device d : devices.values()) {
				if (key.length() > 0 && d.name.indexOf(key) < 0) {
					continue;
				}
				if (total >= start && list.length() < count) {
					list.put(new JSONObject().put("ChannelId", d.id).put("ChannelName", d.name)
							.put("ChannelNumber", 1).put("IsEnable", 1).put("DeviceId", d.id)
							.put("DeviceName", d.name).put("IsAuthorize", 1).put("IsFavorite", 0)
							.put("IsPlayback", 0).put("IsRealVideo", 1).put("ResourceGroupId", 0)
							.put("ResourceGroupName", customer).put("ImagePath", d.serial + ".jpg"));
				}
				total++;
			}
			return result(0, "OK").put("Total", total).put("ChannelList", list);
		}
		return null;
	}

	private Device byChannel(int id) {
		for (Device d : devices.values()) {
			if (d.id == id) {
				return d;
			}
		}
		return null;
	}

	private static JSONObject result(int code, String message) throws JSONException {
		return new JSONObject().put("Code", code).put("Message", message);
	}

	private static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
