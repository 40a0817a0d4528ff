/*
 * Parses each JSON request passed to JsonInterface, records its text, and dispatches it by its
 * type under one lock to handle, which answers registration, login, password reset, property
 * lookup and phone lookup without a session and drops other types until an account is signed in.
 * Replies are built as type/values objects by msg and queued by push onto one daemon thread, which
 * calls xmpp.XhcJsonInterface; PENDING counts queued items for awaitIdle, and a delivery queued
 * before a later reset is skipped because its generation no longer matches. Messages for an
 * account that is not signed in go to its inbox, and also to its offline list unless it has a
 * home; that list is replayed when the account logs in. Commands sent to an account with a home
 * are answered by gateway from that home's JSON data, while the public static methods let a test
 * act as other accounts and inspect the stored state.
 */
package android.xmpp;

/*
 * Stand-in for the native library libbcxmppjni behind android.xmpp.xmpp and for the home server
 * (and its smart-home gateway) that library talks to. The app sends JSON through the native
 * xmpp.JsonInterface(String); this shadow answers each request from an in-memory server (accounts,
 * profiles, friends, messages, groups, property companies, service orders, lbs communities, file
 * transfers, EZVIZ tokens, one gateway with a small home) and delivers every reply the way the
 * library does: by calling the static xmpp.XhcJsonInterface(byte[]) from its own thread.
 * The starting data ships in server.json and home.json next to this file (test class path).
 * The public static methods below let a test or a person act as another account, as the property
 * office or as the gateway, and reset the server.
 * Settings (system properties): xhc.server.host (host name xmpp.getServerIP() resolves, default
 * "localhost"), xhc.files.dir and xhc.files.port (see ShadowFdfs).
 */

import android.fdfs.ShadowFdfs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.util.ReflectionHelpers;

@Implements(value = xmpp.class, isInAndroidSdk = false)
public class ShadowXmpp {

	/** Account types as the app reads them (atype): 0 gateway, 1 person, 4 property office. */
	public static final int GATEWAY = 0, PERSON = 1, PROPERTY = 4;

	private static final Object LOCK = new Object();
	private static final SecureRandom RANDOM = new SecureRandom();
	private static final AtomicInteger PENDING = new AtomicInteger();
	private static volatile int generation;
	private static ExecutorService deliverer;

	static class Account {
		String username, passwd, nickname = "", mobilephone = "", email = "";
		int atype = PERSON;
		boolean online = true;
		JSONObject profile = new JSONObject();
		String token;
		Home home;
		/** friend username -> the display name this account gave it */
		Map<String, String> friends = new LinkedHashMap<String, String>();
		/** requester username -> request text, waiting for this account's answer */
		Map<String, String> requests = new LinkedHashMap<String, String>();
		/** what reached this account while it was not the signed-in one, to be delivered at login */
		List<JSONObject> offline = new ArrayList<JSONObject>();
		/** everything the server handed to this account, for tests to look at */
		List<JSONObject> inbox = new ArrayList<JSONObject>();
		Set<String> communities = new LinkedHashSet<String>();
	}

	static class Room {
		String mucid, title, creator, createtime;
		int muctype;
		/** username -> {nickname, role, createtime} */
		Map<String, JSONObject> members = new LinkedHashMap<String, JSONObject>();
		List<JSONObject> messages = new ArrayList<JSONObject>();
	}

	static class Home {
		JSONObject data;
		int mode;
	}

	static Map<String, Account> accounts;
	static Map<String, Room> rooms;
	static Map<String, JSONObject> orders;
	static List<JSONObject> comments;
	static JSONArray servicePeople;
	static Map<String, JSONObject> communities;
	static Map<String, String> checkCodes;
	static List<String> requests;
	static String loggedIn;
	static int serial;

	static {
		reset();
	}

	// ------------------------------------------------------------------ natives of xmpp

	@Implementation
	protected static void setJNIEnv(String classPath) {
	}

	@Implementation
	protected static int JsonInterface(String jo) {
		if (jo == null)
			return -1;
		try {
			JSONObject req = new JSONObject(jo);
			synchronized (LOCK) {
				requests.add(jo);
				handle(req.getInt("type"), req.optJSONObject("values") == null ? new JSONObject()
						: req.getJSONObject("values"), req);
			}
			return 0;
		} catch (JSONException e) {
			return -1;
		}
	}

	/** The server's host name comes to this machine by the setting xhc.server.host. */
	@Implementation
	protected static String getServerIP() {
		try {
			String ip = InetAddress.getByName(System.getProperty("xhc.server.host", "localhost"))
					.getHostAddress();
			ReflectionHelpers.setStaticField(xmpp.class, "serverIp", ip);
			return ip;
		} catch (Exception e) {
			return null;
		}
	}

	/** Files are served over HTTP on this machine by ShadowFdfs, at the port it could bind. */
	@Implementation
	protected static String getHttpByFileid(String fileid) {
		return "http://" + getServerIP() + ":" + ShadowFdfs.httpPort() + "/" + fileid;
	}

	// ------------------------------------------------------------------ public API for tests and people

	/** Drops all state and loads server.json and home.json again. */
	@Resetter
	public static void reset() {
		synchronized (LOCK) {
			generation++;
			accounts = new LinkedHashMap<String, Account>();
			rooms = new LinkedHashMap<String, Room>();
			orders = new LinkedHashMap<String, JSONObject>();
			comments = new ArrayList<JSONObject>();
			communities = new LinkedHashMap<String, JSONObject>();
			checkCodes = new HashMap<String, String>();
			requests = Collections.synchronizedList(new ArrayList<String>());
			loggedIn = null;
			serial = 1000;
			try {
				JSONObject server = new JSONObject(resource("server.json"));
				JSONArray acc = server.getJSONArray("accounts");
				for (int i = 0; i < acc.length(); i++) {
					JSONObject a = acc.getJSONObject(i);
					Account account = newAccount(a.getString("username"), a.getString("passwd"),
							a.optString("mobilephone"), a.optString("nickname"), a.optInt("atype", PERSON));
					account.email = a.optString("email");
					for (String k : new String[] { "province", "city", "area" })
						account.profile.put(k, a.optString(k));
					account.profile.put("email", account.email);
					if (a.has("home")) {
						account.home = new Home();
						account.home.data = new JSONObject(resource(a.getString("home")));
						account.home.mode = account.home.data.optInt("securityMode", 3);
					}
				}
				servicePeople = server.getJSONArray("servicePeople");
				JSONArray com = server.getJSONArray("communities");
				for (int i = 0; i < com.length(); i++)
					communities.put(com.getJSONObject(i).getString("homeid"), com.getJSONObject(i));
			} catch (Exception e) {
				throw new IllegalStateException("home-server stand-in data", e);
			}
		}
	}

	/** Creates (or replaces) an account on the server. */
	public static void addAccount(String username, String passwd, String mobilephone, String nickname, int atype) {
		newAccount(username, passwd, mobilephone, nickname, atype);
	}

	private static Account newAccount(String username, String passwd, String mobilephone, String nickname,
			int atype) {
		synchronized (LOCK) {
			Account a = new Account();
			a.username = username;
			a.passwd = passwd;
			a.mobilephone = mobilephone == null ? "" : mobilephone;
			a.nickname = nickname == null ? "" : nickname;
			a.atype = atype;
			try {
				a.profile.put("nickname", a.nickname);
				a.profile.put("mobilephone", a.mobilephone);
			} catch (JSONException e) {
			}
			accounts.put(username, a);
			return a;
		}
	}

	/** Makes two accounts friends at once (no request), as an earlier session would have left them. */
	public static void befriend(String a, String b) {
		synchronized (LOCK) {
			account(a).friends.put(b, account(b).nickname);
			account(b).friends.put(a, account(a).nickname);
		}
	}

	/** The account signed in through the app, or null. */
	public static String loggedIn() {
		return loggedIn;
	}

	/** The check code the server "sent" by SMS or mail to a phone number or address (3653, 10025). */
	public static String checkCode(String phoneOrEmail) {
		synchronized (LOCK) {
			return checkCodes.get(phoneOrEmail);
		}
	}

	/** Every request the app sent, as JSON text, oldest first. */
	public static List<String> sentRequests() {
		synchronized (requests) {
			return new ArrayList<String>(requests);
		}
	}

	/** What the server handed to an account that is not the app's (messages, requests, notices). */
	public static List<JSONObject> inbox(String username) {
		synchronized (LOCK) {
			return new ArrayList<JSONObject>(account(username).inbox);
		}
	}

	/** The community service order with that id, as stored. */
	public static JSONObject order(String id) {
		synchronized (LOCK) {
			return orders.get(id);
		}
	}

	/** The state of a gateway device, e.g. device("gateway01", "Living room", "Ceiling light"). */
	public static JSONObject device(String gateway, String room, String name) {
		synchronized (LOCK) {
			return findDevice(account(gateway).home, room, name).optJSONObject("state");
		}
	}

	/** Whether username is a gateway with a home (its camera answers SIP monitor calls, ShadowSipapp). */
	public static boolean isGateway(String username) {
		synchronized (LOCK) {
			Account a = accounts.get(username);
			return a != null && a.home != null;
		}
	}

	/** The gateway's security mode: 0 home, 1 away, 2 sleep, 3 disarmed. */
	public static int securityMode(String gateway) {
		synchronized (LOCK) {
			return account(gateway).home.mode;
		}
	}

	/** Waits until every reply and push handed to the app so far has been delivered. */
	public static void awaitIdle(long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (PENDING.get() > 0 && System.currentTimeMillis() < end) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Account {@code from} asks {@code to} to be friends (3502 to the app's account). */
	public static void friendRequest(String from, String to, String text) {
		synchronized (LOCK) {
			Account f = account(from);
			account(to).requests.put(from, text == null ? "" : text);
			deliver(to, msg(3502, "username", from, "msg", requestText(f, text), "atype", f.atype));
		}
	}

	/** Account {@code as} accepts the friend request (or property join) {@code requester} sent it. */
	public static void acceptRequest(String as, String requester) {
		synchronized (LOCK) {
			Account a = account(as);
			String text = a.requests.remove(requester);
			if (text == null)
				throw new IllegalStateException(requester + " asked " + as + " nothing");
			makeFriends(a, account(requester), null);
			deliver(requester, msg(3506, "username", as, "msg", text, "atype", a.atype));
		}
	}

	/** Account {@code as} turns down the request {@code requester} sent it (3504 to the requester). */
	public static void rejectRequest(String as, String requester) {
		synchronized (LOCK) {
			Account a = account(as);
			if (a.requests.remove(requester) == null)
				throw new IllegalStateException(requester + " asked " + as + " nothing");
			deliver(requester, msg(3504, "username", as, "atype", a.atype));
		}
	}

	/** A person message (3505 subject voice); msgType 0 text, 1 voice, 2 image (text = file id). */
	public static void message(String from, String to, int msgType, String text) {
		synchronized (LOCK) {
			account(from);
			deliver(to, voice(from, to, text, msgType));
		}
	}

	/** A group message from a member to the other members (3011). */
	public static void groupMessage(String from, String mucid, int msgType, String text) {
		synchronized (LOCK) {
			postToRoom(room(mucid), from, msgType, text, null);
		}
	}

	/** A member tells the group how the big image of its picture {@code fileid} went (3011 msgType 5, result 0 stored). */
	public static void bigImage(String from, String mucid, String fileid, int result) {
		synchronized (LOCK) {
			postToRoom(room(mucid), from, 5, fileid, Integer.valueOf(result));
		}
	}

	/**
	 * Account {@code from} sends {@code to} a picture as the app does: the small one stored (3655), the
	 * big one as its slave fileid + "_big" (3656), then a 3505 voice msgType 2 with the small's file id,
	 * which is returned.
	 */
	public static String photo(String from, String to, File small, File big) {
		synchronized (LOCK) {
			String fileid = ShadowFdfs.store(small);
			slave(big, fileid + "_big");
			message(from, to, 2, fileid);
			return fileid;
		}
	}

	/** Account {@code owner} creates a group with the given members (each gets 3006); returns the mucid. */
	public static String createGroup(String owner, String title, int muctype, String... members) {
		synchronized (LOCK) {
			Room r = newRoom(owner, title, muctype, null);
			try {
				for (String m : members)
					join(r, owner, m);
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
			return r.mucid;
		}
	}

	/**
	 * The property office sends a community notice (3505 subject community, body type 1007) to every
	 * account of its community. msgtype 1 bill, 2 bulletin, 3 notice; contentType 0 text, 1 voice,
	 * 2 file (content is then a file id of the file store).
	 */
	public static void communityNotice(String office, int msgtype, String title, String content, int contentType) {
		synchronized (LOCK) {
			try {
				JSONObject body = new JSONObject().put("type", 1007).put("values",
						new JSONObject().put("msgtype", msgtype).put("contentType", contentType).put("title", title)
								.put("content", content).put("time", now()));
				for (String member : members(office))
					deliver(member, msg(3505, "username", office, "fromuser", office, "subject", "community", "msg",
							body.toString(), "msgType", 0));
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/**
	 * The property office (or a service person) moves a service order to a new state and tells its
	 * owner (3505 subject community_server_notice).
	 */
	public static void serviceOrderNotice(String from, String orderId, int state) {
		synchronized (LOCK) {
			JSONObject o = orders.get(orderId);
			if (o == null)
				throw new IllegalStateException("no service order " + orderId);
			try {
				o.put("state", state);
				JSONObject body = new JSONObject().put("community", o.getString("community"))
						.put("title", o.getString("title")).put("state", state).put("community_service_id", orderId);
				deliver(o.getString("from_username"), msg(3505, "username", from, "fromuser", from, "subject",
						"community_server_notice", "msg", body.toString(), "msgType", 0));
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** A service person uploads a photo: it goes into the file store and 3663 gives its http address as icon. */
	public static String servicePersonIcon(String user, File picture) {
		synchronized (LOCK) {
			String url = getHttpByFileid(ShadowFdfs.store(picture));
			for (int i = 0; i < servicePeople.length(); i++)
				if (servicePeople.optJSONObject(i).optString("user").equals(user))
					try {
						servicePeople.getJSONObject(i).put("icon", url);
					} catch (JSONException e) {
						throw new IllegalStateException(e);
					}
			return url;
		}
	}

	/** The gateway raises an alarm (2015) on the sensor at {@code port}, to every account it is friends with. */
	public static void gatewayAlarm(String gateway, int port) {
		synchronized (LOCK) {
			Account gw = account(gateway);
			try {
				JSONArray sensors = gw.home.data.getJSONArray("sensors");
				JSONArray alarm = new JSONArray();
				for (int i = 0; i < sensors.length(); i++) {
					JSONObject s = sensors.getJSONObject(i);
					if (s.getInt("port") == port) {
						s.put("state", 1);
						alarm.put(new JSONObject().put("port", port).put("name", s.getString("sensor_name"))
								.put("type", s.getString("type")).put("createtime", now()));
					}
				}
				if (alarm.length() == 0)
					throw new IllegalStateException("no sensor at port " + port);
				for (String user : gw.friends.keySet())
					deliver(user, command(gateway, user, inner(2015, gateway, 1, alarm)));
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	// ------------------------------------------------------------------ requests

	private static void handle(int type, JSONObject v, JSONObject req) throws JSONException {
		Account me = loggedIn == null ? null : accounts.get(loggedIn);
		switch (type) {
		case 3653: { // check code for registering
			String key = v.optString("phone").length() > 0 ? v.optString("phone") : v.optString("email");
			if (key.length() == 0) {
				reply(3653, "result", -1);
			} else if (byPhoneOrMail(key) != null) {
				reply(3653, "result", -2);
			} else {
				checkCodes.put(key, code());
				reply(3653, "result", 0);
			}
			return;
		}
		case 3601: { // register
			String username = v.optString("username"), key = v.optString("phone");
			String code = checkCodes.get(key);
			if (code == null || !code.equalsIgnoreCase(v.optString("checkcode"))) {
				reply(3601, "result", -1005);
			} else if (accounts.containsKey(username) || byPhoneOrMail(username) != null) {
				reply(3601, "result", 1);
			} else if (username.length() == 0 || v.optString("passwd").length() == 0) {
				reply(3601, "result", -1);
			} else {
				Account a = newAccount(username, v.getString("passwd"), key.contains("@") ? "" : key, "", PERSON);
				if (key.contains("@")) {
					a.email = key;
					a.profile.put("email", key);
				}
				checkCodes.remove(key);
				reply(3601, "result", 0, "username", username);
			}
			return;
		}
		case 3607: { // login
			int index = v.optInt("index");
			String name = v.optString("username");
			Account a = accounts.containsKey(name) ? accounts.get(name) : byPhoneOrMail(name);
			if (!thisMachine(v.optString("ipaddr"))) {
				reply(3500, "index", index, "loginstate", -1, "disconnectType", 0, "username", name);
			} else if (a == null) {
				reply(3500, "index", index, "loginstate", -1, "disconnectType", 3, "username", name);
			} else if (!a.passwd.equals(v.optString("passwd"))) {
				reply(3500, "index", index, "loginstate", -1, "disconnectType", 1, "username", name);
			} else {
				loggedIn = a.username;
				reply(3500, "index", index, "loginstate", 0, "disconnectType", 0, "username", a.username);
				for (String f : a.friends.keySet())
					reply(3501, "username", f, "displayname", a.friends.get(f), "onlinestate", onlineState(f),
							"atype", accounts.get(f).atype);
				List<JSONObject> waiting = new ArrayList<JSONObject>(a.offline);
				a.offline.clear();
				for (JSONObject m : waiting)
					push(m);
			}
			return;
		}
		case 10025: { // check code for a new password
			String key = v.optString("mobilephone").length() > 0 ? v.optString("mobilephone") : v.optString("email");
			if (key.length() > 0 && byPhoneOrMail(key) != null) {
				checkCodes.put(key, code());
				reply(10025, "result", 0);
			} else {
				reply(10025, "result", -1);
			}
			return;
		}
		case 10026: { // new password with the check code
			String key = v.optString("mobilephone").length() > 0 ? v.optString("mobilephone") : v.optString("email");
			Account a = key.length() == 0 ? null : byPhoneOrMail(key);
			String code = checkCodes.get(key);
			if (a == null) {
				reply(10026, "result", -1);
			} else if (code == null || !code.equalsIgnoreCase(v.optString("resetpasswd"))) {
				reply(10026, "result", -7);
			} else {
				a.passwd = v.getString("passwd");
				checkCodes.remove(key);
				reply(10026, "result", 0);
			}
			return;
		}
		case 3618: { // property companies of a place
			JSONArray users = new JSONArray();
			for (Account a : accounts.values()) {
				if (a.atype == PROPERTY && a.profile.optString("province").equals(v.optString("province"))
						&& a.profile.optString("city").equals(v.optString("city"))
						&& (v.optString("area").length() == 0
								|| a.profile.optString("area").equals(v.optString("area"))))
					users.put(new JSONObject().put("username", a.username).put("nickname", a.nickname));
			}
			reply(3618, "result", 0, "users", users);
			return;
		}
		case 10024: { // find an account by phone number
			Account a = byPhoneOrMail(v.optString("mobilephone"));
			if (a == null)
				reply(10024, "result", -1);
			else
				reply(10024, "result", 0, "username", a.username, "nickname", a.nickname, "province",
						a.profile.optString("province"), "city", a.profile.optString("city"));
			return;
		}
		}
		if (me == null)
			return; // everything below needs a signed-in account, as on the real connection
		switch (type) {
		case 3608: // logout: the connection reports it as every login state, a 3500
			loggedIn = null;
			reply(3500, "index", v.optInt("index"), "loginstate", -1, "disconnectType", 0, "username", me.username);
			return;
		case 3603: {
			if (me.passwd.equalsIgnoreCase(v.optString("oldpasswd")) && v.optString("newpasswd").length() > 0) {
				me.passwd = v.getString("newpasswd");
				reply(3603, "result", 0);
			} else {
				reply(3603, "result", -1);
			}
			return;
		}
		case 3606: {
			Account a = accounts.get(v.optString("username", me.username));
			if (a == null) {
				reply(3606, "result", -1, "username", v.optString("username"));
				return;
			}
			JSONObject p = new JSONObject(a.profile.toString());
			p.put("result", 0).put("username", a.username).put("nickname", a.nickname)
					.put("mobilephone", a.mobilephone).put("email", a.email);
			for (String k : new String[] { "country", "province", "city", "area", "home", "phone", "company",
					"profession", "position", "describe" })
				if (!p.has(k))
					p.put(k, "");
			for (String k : new String[] { "sex", "year", "month", "day" })
				if (!p.has(k))
					p.put(k, 0);
			push(new JSONObject().put("type", 3606).put("values", p));
			return;
		}
		case 3602: {
			for (Iterator<String> it = v.keys(); it.hasNext();) {
				String k = it.next();
				if (!k.equals("index") && !k.equals("subject"))
					me.profile.put(k, v.get(k));
			}
			me.nickname = v.optString("nickname", me.nickname);
			me.mobilephone = v.optString("mobilephone", me.mobilephone);
			me.email = v.optString("email", me.email);
			reply(3602, "result", 0);
			return;
		}
		case 3671: {
			me.token = "at." + hex(16);
			reply(3671, "result", 0, "token", me.token);
			return;
		}
		case 3614: {
			JSONArray users = new JSONArray();
			for (String f : me.friends.keySet())
				users.put(new JSONObject().put("username", f).put("displayname", me.friends.get(f))
						.put("onlinestate", onlineState(f)).put("atype", accounts.get(f).atype));
			reply(3614, "result", 0, "user", users);
			return;
		}
		case 3615: {
			JSONArray users = new JSONArray();
			for (String f : me.requests.keySet())
				users.put(new JSONObject().put("username", f).put("msg", requestText(accounts.get(f), me.requests.get(f)))
						.put("atype", accounts.get(f).atype));
			reply(3615, "result", 0, "user", users);
			return;
		}
		case 3610: {
			String name = bare(v.optString("username"));
			Account to = accounts.get(name);
			if (to == null || to == me) {
				reply(3610, "result", -1, "fromuser", name);
			} else if (me.friends.containsKey(name)) {
				me.friends.put(name, displayName(v, to));
				reply(3610, "result", 0, "fromuser", name);
			} else if (me.requests.containsKey(name) || to.atype == GATEWAY) {
				me.requests.remove(name);
				makeFriends(me, to, displayName(v, to));
				reply(3610, "result", 0, "fromuser", name);
			} else {
				to.requests.put(me.username, v.optString("msg"));
				to.inbox.add(msg(3502, "username", me.username, "msg", v.optString("msg"), "atype", me.atype));
				reply(3610, "result", 0, "fromuser", name);
			}
			return;
		}
		case 3611: {
			String name = bare(v.optString("username"));
			Account to = accounts.get(name);
			if (me.friends.remove(name) != null) {
				if (to != null) {
					to.friends.remove(me.username);
					to.inbox.add(msg(3504, "username", me.username, "atype", me.atype));
				}
				reply(3611, "result", 2, "username", name);
			} else if (me.requests.remove(name) != null) {
				if (to != null)
					to.inbox.add(msg(3504, "username", me.username, "atype", me.atype));
				reply(3611, "result", 0, "username", name);
			} else {
				reply(3611, "result", 1, "username", name);
			}
			return;
		}
		case 3616: {
			String name = bare(v.optString("username"));
			if (me.friends.containsKey(name)) {
				me.friends.put(name, v.optString("displayname"));
				reply(3616, "result", 0, "username", name, "displayname", v.optString("displayname"));
			} else {
				reply(3616, "result", -1, "username", name);
			}
			return;
		}
		case 3609:
			person(me, v);
			return;
		case 3003: {
			Room r = newRoom(me.username, v.optString("title"), v.optInt("muctype"), v.optString("nickname"));
			reply(3004, "result", 0, "mucid", r.mucid, "title", r.title, "muctype", r.muctype);
			return;
		}
		case 3006: {
			Room r = rooms.get(v.optString("mucid"));
			String remote = bare(v.optString("remoteusername"));
			if (r == null || !r.members.containsKey(me.username) || !accounts.containsKey(remote)) {
				reply(3007, "result", -1, "mucid", v.optString("mucid"));
			} else {
				join(r, me.username, remote);
				reply(3007, "result", 0, "mucid", r.mucid, "username", remote);
			}
			return;
		}
		case 3000: {
			Room r = rooms.get(v.optString("mucid"));
			if (r == null || !r.members.containsKey(me.username))
				return;
			JSONArray users = new JSONArray();
			for (String m : r.members.keySet()) {
				JSONObject mem = r.members.get(m);
				users.put(new JSONObject().put("username", m).put("nickname", mem.getString("nickname"))
						.put("role", mem.getInt("role")).put("createtime", mem.getString("createtime")));
			}
			reply(3020, "mucid", r.mucid, "users", users);
			return;
		}
		case 3011: {
			Room r = rooms.get(v.optString("mucid"));
			if (r == null || !r.members.containsKey(me.username)) {
				reply(3011, "result", -1, "mucid", v.optString("mucid"), "msgType", v.optInt("msgType"), "msg",
						v.optString("msg"));
				return;
			}
			reply(3011, "result", 0, "mucid", r.mucid, "msgType", v.optInt("msgType"), "msg", v.optString("msg"));
			postToRoom(r, me.username, v.optInt("msgType"), v.optString("msg"),
					v.has("result") ? Integer.valueOf(v.optInt("result")) : null);
			return;
		}
		case 3012: {
			Room r = rooms.get(v.optString("mucid"));
			String who = bare(v.optString("username"));
			boolean may = r != null && r.members.containsKey(who)
					&& (who.equals(me.username) || r.creator.equals(me.username));
			if (!may) {
				reply(3013, "result", -1, "username", who, "mucid", v.optString("mucid"));
				return;
			}
			JSONObject gone = r.members.remove(who);
			reply(3013, "result", 0, "username", who, "mucid", r.mucid);
			reply(3002, "mucid", r.mucid, "username", who, "nickname", gone.getString("nickname"), "state", 0);
			return;
		}
		case 3014: {
			Room r = rooms.get(v.optString("mucid"));
			if (r == null || !r.members.containsKey(me.username)) {
				reply(3015, "result", -1, "mucid", v.optString("mucid"));
			} else {
				r.title = v.optString("title");
				reply(3015, "result", 0, "mucid", r.mucid, "title", r.title);
			}
			return;
		}
		case 3016: {
			Room r = rooms.get(v.optString("mucid"));
			if (r == null || !r.creator.equals(me.username)) {
				reply(3017, "result", -1, "mucid", v.optString("mucid"));
			} else {
				rooms.remove(r.mucid);
				reply(3017, "result", 0, "mucid", r.mucid);
			}
			return;
		}
		case 3021: {
			Room r = rooms.get(v.optString("mucid"));
			if (r == null || !r.members.containsKey(me.username)) {
				reply(3022, "result", -1, "mucid", v.optString("mucid"));
			} else {
				r.members.get(me.username).put("nickname", v.optString("nickname"));
				reply(3022, "result", 0, "mucid", r.mucid, "nickname", v.optString("nickname"));
			}
			return;
		}
		case 10005: {
			JSONArray users = new JSONArray();
			int muctype = v.optInt("muctype");
			for (Room r : rooms.values()) {
				if (r.muctype == muctype && r.members.containsKey(me.username)) {
					JSONObject mem = r.members.get(me.username);
					users.put(new JSONObject().put("mucid", r.mucid).put("title", r.title)
							.put("nickname", mem.getString("nickname")).put("role", mem.getInt("role"))
							.put("createtime", r.createtime).put("week", week(r.createtime)));
				}
			}
			reply(10005, "result", 0, "muctype", muctype, "users", users);
			return;
		}
		case 3663: {
			JSONArray list = new JSONArray();
			for (int i = 0; i < servicePeople.length(); i++) {
				JSONObject p = new JSONObject(servicePeople.getJSONObject(i).toString());
				if (!p.getString("community").equals(v.optString("community")))
					continue;
				Account a = accounts.get(p.getString("user"));
				p.put("name", a == null ? p.getString("user") : a.nickname);
				int stars = 0, n = 0;
				for (JSONObject o : orders.values())
					if (o.optString("to_username").equals(p.getString("user")) && o.has("star")) {
						stars += o.getInt("star");
						n++;
					}
				if (n > 0)
					p.put("star", stars / n);
				list.put(p);
			}
			reply(3663, "result", 0, "dataList", page(list, v));
			return;
		}
		case 3665: {
			String id = String.valueOf(++serial);
			JSONObject o = new JSONObject(v.toString());
			o.remove("index");
			o.remove("subject");
			o.put("community_service_id", id).put("create_time", String.valueOf(System.currentTimeMillis() / 1000))
					.put("from_username", me.username).put("state", v.optInt("state"));
			orders.put(id, o);
			reply(3665, "result", 0, "community_service_id", id);
			return;
		}
		case 3667: {
			JSONObject o = orders.get(v.optString("community_service_id"));
			if (o == null) {
				reply(3667, "result", -1, "state", v.optInt("state"));
				return;
			}
			for (Iterator<String> it = v.keys(); it.hasNext();) {
				String k = it.next();
				if (!k.equals("user") && !k.equals("index") && !k.equals("subject"))
					o.put(k, v.get(k));
			}
			reply(3667, "result", 0, "state", o.getInt("state"), "community_service_id",
					o.getString("community_service_id"));
			return;
		}
		case 3668: {
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject o : orders.values()) {
				if ((v.optString("community").length() == 0 || v.optString("community").equals(o.optString("community")))
						&& (v.optString("from_username").length() == 0
								|| v.optString("from_username").equals(o.optString("from_username")))
						&& (v.optString("to_username").length() == 0
								|| v.optString("to_username").equals(o.optString("to_username"))))
					found.add(0, o);
			}
			JSONArray list = new JSONArray();
			for (JSONObject o : found) {
				JSONObject r = new JSONObject(o.toString());
				Account server = accounts.get(o.optString("to_username"));
				Account office = accounts.get(o.optString("community"));
				r.put("name", server == null ? o.optString("to_username") : server.nickname);
				r.put("communityname", office == null ? o.optString("community") : office.nickname);
				r.put("serviceType", serviceType(o.optString("to_username")));
				for (String k : new String[] { "tel", "contacts", "address", "title", "detailed", "image_path", "remarks" })
					if (!r.has(k))
						r.put(k, "");
				list.put(r);
			}
			reply(3668, "result", 0, "community_servers", page(list, v));
			return;
		}
		case 3669: {
			JSONObject o = orders.get(v.optString("community_service_id"));
			if (o == null) {
				reply(3669, "result", -1);
				return;
			}
			comments.add(new JSONObject().put("commentid", String.valueOf(++serial))
					.put("community_service_id", o.getString("community_service_id"))
					.put("to_username", o.optString("to_username")).put("content", v.optString("content"))
					.put("create_time", String.valueOf(System.currentTimeMillis() / 1000)).put("username", me.username)
					.put("nickname", me.nickname.length() > 0 ? me.nickname : me.username));
			reply(3669, "result", 0, "community_service_id", o.getString("community_service_id"));
			return;
		}
		case 3670: {
			String id = v.optString("community_service_id"), server = v.optString("from_username");
			JSONArray list = new JSONArray();
			for (int i = comments.size() - 1; i >= 0; i--) {
				JSONObject c = comments.get(i);
				if (id.length() > 0 ? id.equals(c.getString("community_service_id"))
						: server.equals(c.getString("to_username")))
					list.put(c);
			}
			JSONObject o = orders.get(id);
			reply(3670, "result", 0, "star", o == null ? 0 : o.optInt("star"), "remarks", page(list, v));
			return;
		}
		case 10027:
		case 10028:
		case 10029:
		case 10031:
			lbs(me, type, v);
			return;
		case 3655:
		case 3656: {
			File f = new File(v.optString("filename"));
			String fileid = !f.isFile() ? null
					: type == 3656 ? slave(f, v.optString("masterid") + v.optString("suffix")) : ShadowFdfs.store(f);
			JSONObject r = new JSONObject().put("result", fileid == null ? -1 : 0).put("fileid", fileid == null ? "" : fileid)
					.put("url", fileid == null ? "" : getHttpByFileid(fileid)).put("filename", v.optString("filename"))
					.put("msgType", v.optInt("msgType")).put("voiceType", v.optInt("voiceType"));
			if (v.has("mucid"))
				r.put("mucid", v.getString("mucid"));
			if (type == 3656)
				r.put("masterid", v.optString("masterid"));
			push(new JSONObject().put("type", type).put("values", r));
			return;
		}
		case 3657: {
			String fileid = v.optString("fileid"), dir = v.optString("dir");
			int result = -1;
			if (dir.length() > 0) {
				new File(dir).mkdirs();
				result = ShadowFdfs.fetch(fileid, new File(dir, fileid.substring(fileid.lastIndexOf('/') + 1)));
			}
			JSONObject r = new JSONObject().put("result", result).put("fileid", fileid).put("voiceType",
					v.optInt("voiceType"));
			if (result == 0)
				r.put("dir", dir);
			push(new JSONObject().put("type", 3657).put("values", r));
			return;
		}
		case 3659: { // the recorded PCM becomes <filename>.audio, ready to upload
			File raw = new File(v.optString("filename"));
			int result = -1;
			if (raw.isFile()) {
				try {
					Files.copy(raw.toPath(), new File(raw.getPath() + ".audio").toPath(),
							StandardCopyOption.REPLACE_EXISTING);
					result = 0;
				} catch (Exception e) {
				}
			}
			reply(3659, "result", result, "filename", v.optString("filename"));
			return;
		}
		}
	}

	/** 3609: a message to another account or a command to a gateway. */
	private static void person(Account me, JSONObject v) throws JSONException {
		String to = bare(v.optString("username")), subject = v.optString("subject"), text = v.optString("msg");
		Account target = accounts.get(to);
		reply(3505, "result", target == null ? -1 : 0, "username", to, "subject", subject, "msg", text);
		if (target == null)
			return;
		if ("command".equals(subject) && target.atype == GATEWAY && new JSONObject(text).optInt("type") == 2018) {
			lanAccepted(target, me, new JSONObject(text).optJSONObject("values"));
		} else if ("command".equals(subject) && target.home != null) {
			if (!target.friends.containsKey(me.username))
				return; // a gateway answers only the accounts it is friends with
			gateway(target, me, new JSONObject(text));
		} else if ("voice".equals(subject)) {
			deliver(to, voice(me.username, to, text, v.optInt("msgType")));
		} else {
			deliver(to, msg(3505, "username", me.username, "fromuser", me.username, "subject", subject, "msg", text,
					"msgType", v.optInt("msgType")));
		}
	}

	/** The lbs service: communities a person lives in (answers as 3505 subject lbs). */
	private static void lbs(Account me, int type, JSONObject v) throws JSONException {
		JSONObject r = new JSONObject();
		if (type == 10027) {
			String homeid = v.has("homeid") ? v.optString("homeid") : null;
			JSONObject c = homeid == null || homeid.length() == 0 ? null : communities.get(homeid);
			if (c != null) {
				r.put("result", me.communities.add(homeid) ? 0 : -2).put("name", c.getString("name")).put("homeid", homeid);
			} else if (homeid != null && homeid.length() > 0) {
				r.put("result", -3);
			} else if (homeid == null) {
				JSONArray near = new JSONArray();
				for (JSONObject k : communities.values())
					if (k.getString("name").equals(v.optString("name"))
							|| (Math.abs(k.getDouble("latitude") - v.optDouble("latitude", 0)) < 0.01
									&& Math.abs(k.getDouble("longitude") - v.optDouble("longitude", 0)) < 0.01))
						near.put(k);
				r.put("result", near.length() > 0 ? 2 : 3).put("list", near);
			} else {
				String id = "c" + (++serial);
				c = new JSONObject().put("homeid", id).put("name", v.optString("name"))
						.put("address", v.optString("address")).put("latitude", v.optDouble("latitude", 0))
						.put("longitude", v.optDouble("longitude", 0));
				communities.put(id, c);
				me.communities.add(id);
				r.put("result", 0).put("name", c.getString("name")).put("homeid", id);
			}
		} else if (type == 10028) {
			JSONArray list = new JSONArray();
			for (String id : me.communities)
				list.put(communities.get(id));
			r.put("result", 0).put("list", page(list, v));
		} else if (type == 10029) {
			r.put("result", me.communities.remove(v.optString("homeid")) ? 0 : -1).put("homeid", v.optString("homeid"));
		} else {
			JSONArray list = new JSONArray();
			for (JSONObject k : communities.values())
				if (k.getString("name").contains(v.optString("keyword")) || k.getString("address").contains(v.optString("keyword")))
					list.put(k);
			r.put("result", 0).put("list", list);
		}
		push(msg(3505, "username", "lbs", "fromuser", "lbs", "subject", "lbs", "msg",
				new JSONObject().put("type", type).put("values", r).toString()));
	}

	// ------------------------------------------------------------------ the gateway

	private static void gateway(Account gw, Account from, JSONObject cmd) throws JSONException {
		Home home = gw.home;
		JSONObject v = cmd.optJSONObject("values") == null ? new JSONObject() : cmd.getJSONObject("values");
		int type = cmd.getInt("type");
		JSONArray rooms = home.data.getJSONArray("rooms");
		switch (type) {
		case 2005: {
			JSONArray names = new JSONArray();
			for (int i = 0; i < rooms.length(); i++)
				names.put(rooms.getJSONObject(i).getString("name"));
			answer(gw, from, inner(2005, gw.username, 1, names));
			return;
		}
		case 2006: {
			JSONObject room = findRoom(home, v.optString("roomName"));
			JSONArray list = new JSONArray();
			if (room != null) {
				JSONArray devs = room.getJSONArray("devices");
				for (int i = 0; i < devs.length(); i++) {
					JSONObject d = devs.getJSONObject(i);
					JSONObject e = new JSONObject().put("name", d.getString("name")).put("type", d.getInt("type"));
					if (d.has("riu"))
						e.put("riu", d.getInt("riu"));
					list.put(e);
				}
			}
			answer(gw, from, inner(2006, gw.username, room == null ? 0 : 1, list));
			return;
		}
		case 2010: { // the state of every device of the room, one 2013 each
			JSONObject room = findRoom(home, v.optString("roomName"));
			if (room == null)
				return;
			JSONArray devs = room.getJSONArray("devices");
			for (int i = 0; i < devs.length(); i++) {
				JSONObject d = devs.getJSONObject(i);
				int dt = d.getInt("type");
				if (d.has("function") || dt == 177 || dt == 178 || dt == 179 || dt == 96 || dt == 2065)
					answer(gw, from, inner(2013, gw.username, 1,
							state(room, d, d.optInt("function", 0xA26), d.getJSONObject("state").optInt("value"), 0)));
			}
			return;
		}
		case 2013: {
			JSONObject room = findRoom(home, v.optString("roomName"));
			JSONObject d = findDevice(home, v.optString("roomName"), v.optString("deviceName"));
			if (d == null) {
				answer(gw, from, inner(2013, gw.username, 0, v));
				return;
			}
			int fun = v.optInt("function"), value = v.optInt("value"), action = v.optInt("action");
			JSONObject s = d.getJSONObject("state");
			int dt = d.getInt("type");
			if (dt == 177 || dt == 178 || dt == 179) {
				switch (fun) {
				case 0xA20: s.put("power", value > 0 || action > 0 ? 1 : 0); break;
				case 0xA23: s.put("coldMode", action); break;
				case 0xA24: s.put("wind", action); break;
				case 0xA21: s.put("frost", action); break;
				case 0xA25: s.put("temperature_set", value); break;
				case 0xA22: s.put("hour", value / 60).put("minute", value % 60); break;
				}
			} else if (dt == 96 || dt == 2065) {
				switch (fun) {
				case 0xA12: case 0xA20: s.put("power", value > 0 || action > 0 ? 1 : 0); break;
				case 0xA14: s.put("temperature_set", action > 0 ? action : value); break;
				case 0xA13: s.put("coldMode", action + 1); break;
				case 0xA15: s.put("wind", action); break;
				case 0xA25: s.put("temperature_set", value); break;
				}
			} else if (dt == 195) {
				switch (action) {
				case 1: case 10: s.put("value", value > 0 ? value : s.optInt("value")); break;
				case 2: s.put("volume", value); break;
				case 7: s.put("play_mode", v.optInt("play_mode", value)); break;
				case 8: s.put("play_control", v.optInt("play_control", 1)); break;
				case 12: s.put("mute", value); break;
				}
				if (v.has("play_mode") && action != 7)
					s.put("play_mode", v.getInt("play_mode"));
				if (v.has("play_control") && action != 8)
					s.put("play_control", v.getInt("play_control"));
			} else if (fun == 6 || fun == 8 || fun == 258 || fun == 3088) {
				s.put("value", value);
			} else if (dt == 0xC2) {
				for (String k : new String[] { "tempR", "tempG", "tempB", "tempW" })
					if (v.has(k))
						s.put(k, v.get(k));
				s.put("value", fun == 0xefd1 ? 0 : 1);
			}
			answer(gw, from, inner(2013, gw.username, 1, state(room, d, fun, value, action)));
			return;
		}
		case 2011: {
			int key = v.optInt("key", -1);
			String pwd = v.optString("pwd");
			if (key == -1) {
				answer(gw, from, inner(2011, gw.username, 1, new JSONObject().put("key", home.mode)));
			} else if (key == 3 && !md5(home.data.getString("pattern")).equalsIgnoreCase(pwd)) {
				answer(gw, from, inner(2011, gw.username, 0, new JSONObject().put("key", 3)));
			} else if (key >= 0 && key <= 3) {
				home.mode = key;
				if (key == 3) {
					JSONArray sensors = home.data.getJSONArray("sensors");
					for (int i = 0; i < sensors.length(); i++)
						sensors.getJSONObject(i).put("state", 0);
				}
				answer(gw, from, inner(2011, gw.username, 1, new JSONObject().put("key", key)));
			} else {
				answer(gw, from, inner(2011, gw.username, 0, new JSONObject().put("key", key)));
			}
			return;
		}
		case 2016: {
			JSONArray scenes = home.data.getJSONArray("scenes"), list = new JSONArray();
			for (int i = 0; i < scenes.length(); i++)
				list.put(new JSONObject().put("key", scenes.getJSONObject(i).getInt("key")).put("name",
						scenes.getJSONObject(i).getString("name")));
			answer(gw, from, inner(2016, gw.username, 1, list));
			return;
		}
		case 2012: {
			JSONArray scenes = home.data.getJSONArray("scenes");
			int statu = 0;
			for (int i = 0; i < scenes.length(); i++) {
				JSONObject sc = scenes.getJSONObject(i);
				if (sc.getInt("key") != v.optInt("sceneType"))
					continue;
				JSONObject set = sc.getJSONObject("devices");
				for (Iterator<String> it = set.keys(); it.hasNext();) {
					String path = it.next();
					JSONObject d = findDevice(home, path.substring(0, path.indexOf('/')), path.substring(path.indexOf('/') + 1));
					if (d != null)
						d.getJSONObject("state").put("value", set.getInt(path));
				}
				statu = 1;
			}
			answer(gw, from, inner(2012, gw.username, statu, new JSONObject().put("sceneType", v.optInt("sceneType"))));
			return;
		}
		case 2024: {
			JSONArray sensors = home.data.getJSONArray("sensors"), list = new JSONArray();
			for (int i = 0; i < sensors.length(); i++) {
				JSONObject s = sensors.getJSONObject(i);
				list.put(new JSONObject().put("sensor_name", s.getString("sensor_name")).put("state", s.getInt("state"))
						.put("port", String.valueOf(s.getInt("port"))));
			}
			answer(gw, from, inner(2024, gw.username, 1, list));
			return;
		}
		case 2025: {
			boolean ok = md5(home.data.getString("pattern")).equalsIgnoreCase(v.optString("pwd"));
			answer(gw, from, inner(2025, gw.username, ok ? 1 : 0, new JSONObject().put("username", v.optString("username"))));
			return;
		}
		case 2200: {
			answer(gw, from, inner(2200, gw.username, 1, new JSONObject(home.data.getJSONObject("air").toString())));
			return;
		}
		}
	}

	/**
	 * 2018 on the LAN (an account accepts a new gateway by its address): the gateway takes the account
	 * as a friend and answers 2019 (the name the account gave it, the gateway's address on this
	 * machine) through the SIP stack, where the app reads it.
	 */
	private static void lanAccepted(Account gw, Account from, JSONObject v) throws JSONException {
		String name = v == null ? "" : v.optString("displayname");
		from.friends.put(gw.username, name.length() == 0 ? gw.nickname : name);
		gw.friends.put(from.username, from.nickname);
		JSONObject inner = inner(2019, gw.username, 1, new JSONObject().put("displayname", from.friends.get(gw.username))
				.put("ipAddress", "127.0.0.1"));
		android.sip.ShadowSipapp.deviceAnswer(msg(3505, "username", from.username, "fromuser", gw.username, "subject",
				"command", "msg", inner.toString()).toString());
	}

	/** values of a 2013 answer: what was asked, and the device's state after it. */
	private static JSONObject state(JSONObject room, JSONObject d, int fun, int value, int action) throws JSONException {
		JSONObject r = new JSONObject(d.getJSONObject("state").toString());
		r.put("roomName", room.getString("name")).put("deviceName", d.getString("name")).put("function", fun)
				.put("action", action);
		int dt = d.getInt("type");
		if (fun == 0xC11 || fun == 3089)
			r.put("value", d.getJSONObject("state").optInt("energy"));
		else if (!r.has("value"))
			r.put("value", value);
		if (dt == 195 && action == 19)
			r.put("value", d.getJSONObject("state").optInt("value"));
		return r;
	}

	private static JSONObject inner(int type, String gw, int statu, Object values) throws JSONException {
		return new JSONObject().put("type", type).put("statu", statu).put("userName", gw).put("values", values);
	}

	private static JSONObject command(String gw, String to, JSONObject inner) {
		return msg(3505, "username", gw, "fromuser", gw, "subject", "command", "msg", inner.toString());
	}

	private static void answer(Account gw, Account to, JSONObject inner) {
		deliver(to.username, command(gw.username, to.username, inner));
	}

	private static JSONObject findRoom(Home home, String name) throws JSONException {
		JSONArray rooms = home.data.getJSONArray("rooms");
		for (int i = 0; i < rooms.length(); i++)
			if (rooms.getJSONObject(i).getString("name").equals(name))
				return rooms.getJSONObject(i);
		return null;
	}

	private static JSONObject findDevice(Home home, String room, String name) {
		try {
			JSONObject r = findRoom(home, room);
			if (r == null)
				return null;
			JSONArray devs = r.getJSONArray("devices");
			for (int i = 0; i < devs.length(); i++)
				if (devs.getJSONObject(i).getString("name").equals(name))
					return devs.getJSONObject(i);
		} catch (JSONException e) {
		}
		return null;
	}

	// ------------------------------------------------------------------ groups

	private static Room newRoom(String owner, String title, int muctype, String nickname) {
		Room r = new Room();
		r.mucid = "muc" + (++serial);
		r.title = title;
		r.muctype = muctype;
		r.creator = owner;
		r.createtime = now();
		rooms.put(r.mucid, r);
		try {
			r.members.put(owner, new JSONObject().put("nickname", nickname == null || nickname.length() == 0
					? account(owner).nickname : nickname).put("role", 1).put("createtime", r.createtime));
		} catch (JSONException e) {
		}
		return r;
	}

	private static void join(Room r, String by, String user) throws JSONException {
		Account a = account(user);
		String t = now();
		r.members.put(user, new JSONObject().put("nickname", a.nickname.length() > 0 ? a.nickname : user)
				.put("role", 0).put("createtime", t));
		deliver(user, msg(3006, "createtime", r.createtime, "mucid", r.mucid, "title", r.title, "fromuser", by,
				"muctype", r.muctype, "localusername", by, "week", week(r.createtime)));
		for (String m : r.members.keySet())
			if (!m.equals(user))
				deliver(m, msg(3002, "mucid", r.mucid, "username", user, "nickname", r.members.get(user).getString("nickname"),
						"state", 1));
	}

	private static void postToRoom(Room r, String from, int msgType, String text, Integer result) {
		if (!r.members.containsKey(from))
			throw new IllegalStateException(from + " is not in " + r.mucid);
		try {
			String t = now();
			JSONObject m = msg(3011, "msgid", String.valueOf(++serial), "createtime", t, "mucid", r.mucid, "msgType",
					msgType, "msg", text, "username", from, "nickname", r.members.get(from).getString("nickname"),
					"week", week(t));
			if (result != null)
				m.getJSONObject("values").put("result", result.intValue());
			r.messages.add(m);
			for (String member : r.members.keySet())
				if (!member.equals(from))
					deliver(member, m);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	// ------------------------------------------------------------------ helpers

	/** A slave file (3656) is kept under its master's file id plus the suffix; returns that id, or null. */
	private static String slave(File f, String fileid) {
		try {
			File target = new File(ShadowFdfs.dir(), fileid);
			target.getParentFile().mkdirs();
			Files.copy(f.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return fileid;
		} catch (Exception e) {
			return null;
		}
	}

	private static Set<String> members(String office) {
		Set<String> s = new LinkedHashSet<String>();
		for (Account a : accounts.values())
			if (a.friends.containsKey(office) && a.atype != PROPERTY)
				s.add(a.username);
		return s;
	}

	private static void makeFriends(Account a, Account b, String aNamesB) {
		a.friends.put(b.username, aNamesB == null || aNamesB.length() == 0 ? b.nickname : aNamesB);
		b.friends.put(a.username, a.nickname);
		if (a.username.equals(loggedIn))
			reply(3501, "username", b.username, "displayname", a.friends.get(b.username), "onlinestate",
					onlineState(b.username), "atype", b.atype);
		if (b.username.equals(loggedIn))
			reply(3501, "username", a.username, "displayname", b.friends.get(a.username), "onlinestate",
					onlineState(a.username), "atype", a.atype);
	}

	private static String displayName(JSONObject v, Account to) {
		String d = v.optString("displayname");
		return d.length() > 0 ? d : to.nickname;
	}

	private static String requestText(Account from, String text) {
		try {
			return new JSONObject().put("usernick", from.nickname.length() > 0 ? from.nickname : from.username)
					.put("content", text == null ? "" : text).toString();
		} catch (JSONException e) {
			return text;
		}
	}

	private static JSONObject voice(String from, String to, String text, int msgType) {
		return msg(3505, "username", from, "fromuser", from, "subject", "voice", "msg", text, "msgType", msgType,
				"createtime", now(), "msgid", String.valueOf(++serial));
	}

	private static int onlineState(String user) {
		Account a = accounts.get(user);
		return user.equals(loggedIn) || (a != null && a.online) ? 0 : -1;
	}

	private static String serviceType(String user) {
		for (int i = 0; i < servicePeople.length(); i++)
			if (servicePeople.optJSONObject(i).optString("user").equals(user))
				return servicePeople.optJSONObject(i).optString("serviceType");
		return "";
	}

	private static JSONArray page(JSONArray all, JSONObject v) throws JSONException {
		int offset = Math.max(0, v.optInt("offset", 0)), total = v.optInt("total", all.length());
		JSONArray r = new JSONArray();
		for (int i = offset; i < all.length() && r.length() < total; i++)
			r.put(all.get(i));
		return r;
	}

	private static Account account(String username) {
		Account a = accounts.get(username);
		if (a == null)
			throw new IllegalArgumentException("no account " + username);
		return a;
	}

	private static Room room(String mucid) {
		Room r = rooms.get(mucid);
		if (r == null)
			throw new IllegalArgumentException("no group " + mucid);
		return r;
	}

	private static Account byPhoneOrMail(String key) {
		if (key == null || key.length() == 0)
			return null;
		for (Account a : accounts.values())
			if (key.equals(a.mobilephone) || key.equalsIgnoreCase(a.email))
				return a;
		return null;
	}

	private static String bare(String username) {
		return username.indexOf('@') > 0 ? username.substring(0, username.indexOf('@')) : username;
	}

	/** The native library connects only where ipaddr points; here that must be this machine. */
	private static boolean thisMachine(String ip) {
		if (ip == null || ip.length() == 0)
			return false;
		try {
			InetAddress a = InetAddress.getByName(ip);
			return a.isLoopbackAddress() || a.isAnyLocalAddress() || NetworkInterface.getByInetAddress(a) != null;
		} catch (Exception e) {
			return false;
		}
	}

	private static String code() {
		return String.valueOf(100000 + RANDOM.nextInt(900000));
	}

	private static String hex(int bytes) {
		byte[] b = new byte[bytes];
		RANDOM.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b)
			sb.append(String.format("%02x", x & 0xff));
		return sb.toString();
	}

	static String md5(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
				sb.append(String.format("%02x", x & 0xff));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static int week(String time) {
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time));
		} catch (Exception e) {
		}
		return c.get(Calendar.WEEK_OF_YEAR);
	}

	private static String resource(String name) throws Exception {
		InputStream in = ShadowXmpp.class.getResourceAsStream(name);
		if (in == null)
			throw new IllegalStateException(name + " is not on the test class path");
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			in.close();
		}
	}

	private static JSONObject msg(int type, Object... kv) {
		try {
			JSONObject v = new JSONObject();
			for (int i = 0; i < kv.length; i += 2)
				v.put((String) kv[i], kv[i + 1]);
			return new JSONObject().put("type", type).put("values", v);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A reply to the signed-in session. */
	private static void reply(int type, Object... kv) {
		push(msg(type, kv));
	}

	/** To the app if {@code to} is signed in there, else kept for {@code to}'s next login. */
	private static void deliver(String to, JSONObject m) {
		Account a = account(to);
		if (to.equals(loggedIn)) {
			push(m);
		} else {
			a.inbox.add(m);
			if (a.home == null)
				a.offline.add(m);
		}
	}

	/** Hands a message to the app as the library does: xmpp.XhcJsonInterface from the library's thread. */
	private static void push(JSONObject m) {
		final byte[] bytes = m.toString().getBytes(StandardCharsets.UTF_8);
		final int gen = generation;
		if (deliverer == null)
			deliverer = Executors.newSingleThreadExecutor(r -> {
				Thread t = new Thread(r, "bcxmppjni stand-in");
				t.setDaemon(true);
				return t;
			});
		PENDING.incrementAndGet();
		deliverer.execute(() -> {
			try {
				if (gen == generation)
					xmpp.XhcJsonInterface(bytes);
			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				PENDING.decrementAndGet();
			}
		});
	}
}
