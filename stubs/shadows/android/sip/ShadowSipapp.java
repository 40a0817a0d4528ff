package android.sip;

/*
 * Stand-in for the native SIP stack libbcpjsip behind android.sip.sipapp, and for the far ends it
 * reaches: friends' phones, door units and LAN cameras. It keeps calls, registrations and cameras
 * in memory and answers the way the stack does, by calling the static cb_* methods of the two
 * classes that Init names (SipService and VideoActivity).
 *  - Register/Register2: the account is registered; cb_registerstate(name, 200).
 *  - NormalCall/MonitorCall: state 1 at once; ANSWER_DELAY_MS later the far end answers (state 3,
 *    then audio and video frames once the app called ReadyForMedia). A callee made busy with setBusy
 *    sends {"type":50} and rejects the call with state 0, code 486.
 *  - IpcamMonitor: the camera must be one of the cameras the setting lists, or a home gateway of the
 *    home-server stand-in (its camera takes the monitor password sip.gateway.password); a wrong
 *    password makes the camera send {"type":52} and the call end with 403; an unknown camera ends it
 *    with 404.
 *  - Answer: state 3 (and media); HangUp/HangUpAll: state 0, code 200.
 *  - incomingCall(peer, state) (for a test or a person): a call comes in with state 2 or 6;
 *    remoteHangUp(index): the far end hangs up.
 *  - SearchIpcam: cb_ipcamstate(21, id, ip) for each camera the setting lists;
 *    SetIpcamPasswd: 19 when the old password matches (the camera keeps the new one), else 20.
 *  - DeviceSearch: cb_found({"type":type,"values":{"username","ipaddr"}}) for each door unit the
 *    setting sip.doors lists (username@ip@type[,...]), on the caller's thread.
 *  - DeviceMsgSend(ip, command): handed to the gateway of the home-server stand-in (ShadowXmpp,
 *    through xmpp.JsonInterface; its answers come back the way that stand-in delivers them).
 *    Every DeviceMsgSend* is also kept in sent() for a test to look at; DeviceMsgSend4, the second
 *    copy SendToProperty sends of the same command, goes no further. What a gateway answers on the
 *    LAN only (2019 to a 2018) comes back through cb_message (deviceAnswer).
 * Setting (stubs.StubSettings, i.e. a system property or stubs/stubs.properties):
 *   sip.ipcams = id@ip@password[,id@ip@password...]  the cameras on this machine's LAN.
 *   sip.gateway.password = the home gateways' monitor password (default the one the app sends,
 *                          RemoteMonitorActivity's IPCAM_PASSWORD_PLACEHOLDER).
 */

import android.os.Handler;
import android.os.Looper;
import android.xmpp.ShadowXmpp;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import stubs.StubSettings;

@Implements(value = sipapp.class, isInAndroidSdk = false)
public class ShadowSipapp {

	public static final long ANSWER_DELAY_MS = 1000;
	public static final long FRAME_INTERVAL_MS = 200;

	static class Call {
		int index;
		String peer;
		boolean incoming, accepted, ready, media, ended;
		int audioBytesSent;
	}

	private static final Object LOCK = new Object();
	private static String serviceClass, videoClass;
	private static final Map<Integer, Call> calls = new LinkedHashMap<Integer, Call>();
	private static final int[] outIndex = { -1, -1, -1, -1, -1 };
	private static int nextIndex;
	private static int generation;
	private static final Set<String> registered = new LinkedHashSet<String>();
	private static final Set<String> busy = new LinkedHashSet<String>();
	/** camera id -> password, once read from the setting or changed by SetIpcamPasswd */
	private static Map<String, String> ipcamPasswords;
	private static Map<String, String> ipcamAddresses;
	private static final List<String[]> sent = new ArrayList<String[]>();
	private static final Map<String, Integer> directions = new LinkedHashMap<String, Integer>();

	@Resetter
	public static void reset() {
		synchronized (LOCK) {
			serviceClass = videoClass = null;
			calls.clear();
			for (int i = 0; i < outIndex.length; i++) {
				outIndex[i] = -1;
			}
			nextIndex = 0;
			generation++;
			registered.clear();
			busy.clear();
			ipcamPasswords = null;
			ipcamAddresses = null;
			sent.clear();
			directions.clear();
		}
	}

	// ------------------------------------------------------------------ test / person API

	/** The callee rejects calls as busy until setBusy(name, false). */
	public static void setBusy(String name, boolean isBusy) {
		synchronized (LOCK) {
			if (isBusy) {
				busy.add(name);
			} else {
				busy.remove(name);
			}
		}
	}

	/** A call from peer comes in (state 2 for a friend, 6 for a door unit). Returns its index. */
	public static int incomingCall(String peer, int state) {
		Call c;
		synchronized (LOCK) {
			c = newCall(peer, true);
		}
		callstate(c.index, state, 0);
		return c.index;
	}

	/** The far end of call index hangs up. */
	public static void remoteHangUp(int index) {
		end(index, 200);
	}

	public static boolean isRegistered(String name) {
		synchronized (LOCK) {
			return registered.contains(name);
		}
	}

	/** Every DeviceMsgSend*: {from or ip, to, message}. */
	public static List<String[]> sent() {
		synchronized (LOCK) {
			return new ArrayList<String[]>(sent);
		}
	}

	/** Audio bytes the app sent on call index. */
	public static int audioBytesSent(int index) {
		synchronized (LOCK) {
			Call c = calls.get(index);
			return c == null ? 0 : c.audioBytesSent;
		}
	}

	/** The last pan direction (1 up, 2 left, 3 right, 4 down) sent to a camera or door unit. */
	public static int direction(String name) {
		synchronized (LOCK) {
			Integer d = directions.get(name);
			return d == null ? 0 : d;
		}
	}

	/** A gateway on the LAN answers through the stack: cb_message, a moment later. */
	public static void deviceAnswer(final String json) {
		later(new Runnable() {
			@Override
			public void run() {
				message(json);
			}
		});
	}

	public static String ipcamPassword(String id) {
		synchronized (LOCK) {
			return cameras().get(id);
		}
	}

	// ------------------------------------------------------------------ natives

	@Implementation
	protected static int Init(String applogpath, String sipServerStuns) {
		synchronized (LOCK) {
			serviceClass = applogpath.replace('/', '.');
			videoClass = sipServerStuns.replace('/', '.');
		}
		return 0;
	}

	@Implementation
	protected static void Deinit() {
		synchronized (LOCK) {
			serviceClass = videoClass = null;
			registered.clear();
		}
	}

	@Implementation
	protected static int SetDeviceType(int devicetype) {
		return 0;
	}

	@Implementation
	protected static void SetUserInfo(String loginid, String devpass) {
	}

	@Implementation
	protected static void Register(String username, String ipaddr, int transporttype, int callbysip) {
		register(username);
	}

	@Implementation
	protected static int Register2(String server, String sipid, int port) {
		register(sipid);
		return 0;
	}

	@Implementation
	protected static int DeRegister(String username) {
		synchronized (LOCK) {
			registered.remove(username);
		}
		return 0;
	}

	@Implementation
	protected static String GetVersion() {
		return "bcpjsip stand-in 1.0";
	}

	@Implementation
	protected static int NormalCall(String from, String to) {
		return callOut(to);
	}

	@Implementation
	protected static int MonitorCall(String from, String to, String authname, int channel) {
		return callOut(to);
	}

	@Implementation
	protected static int IpcamMonitor(String mac, String nullname, String auth, int isav) {
		final Call c;
		final String password;
		final String gateway = gatewayPassword(nullname);
		synchronized (LOCK) {
			if (firstFreeOut() < 0) {
				return -1;
			}
			c = newCall(nullname, false);
			password = cameras().containsKey(nullname) ? cameras().get(nullname) : gateway;
		}
		callstate(c.index, 1, 0);
		later(new Runnable() {
			@Override
			public void run() {
				if (password == null) {
					end(c.index, 404);
				} else if (!password.equals(auth)) {
					message("{\"type\":52}");
					end(c.index, 403);
				} else {
					accept(c);
				}
			}
		});
		return c.index;
	}

	/** A home gateway's camera (ShadowXmpp's gateway account): the monitor password it takes, else null. */
	private static String gatewayPassword(String name) {
		if (!ShadowXmpp.isGateway(name)) {
			return null;
		}
		String password = StubSettings.get("sip.gateway.password");
		return password == null ? "IPCAM_PASSWORD_PLACEHOLDER" : password;
	}

	@Implementation
	protected static int Answer(int indexid) {
		Call c;
		synchronized (LOCK) {
			c = calls.get(indexid);
			if (c == null || c.ended || c.accepted) {
				return -1;
			}
		}
		accept(c);
		return 0;
	}

	@Implementation
	protected static int ReadyForMedia(int indexid) {
		Call c;
		synchronized (LOCK) {
			c = calls.get(indexid);
			if (c == null) {
				return -1;
			}
			c.ready = true;
		}
		startMedia(c);
		return 0;
	}

	@Implementation
	protected static int HangUp(int indexid) {
		return end(indexid, 200) ? 0 : -1;
	}

	@Implementation
	protected static void HangUpAll() {
		List<Integer> all;
		synchronized (LOCK) {
			all = new ArrayList<Integer>(calls.keySet());
		}
		for (int index : all) {
			end(index, 200);
		}
	}

	@Implementation
	protected static String GetCallPeerName(int indexid) {
		synchronized (LOCK) {
			Call c = calls.get(indexid);
			return c == null ? "" : c.peer;
		}
	}

	/** The newest incoming call that has not ended. */
	@Implementation
	protected static int GetInForeIndex() {
		synchronized (LOCK) {
			int fore = -1;
			for (Call c : calls.values()) {
				if (c.incoming) {
					fore = c.index;
				}
			}
			return fore;
		}
	}

	/** This stack puts no call on hold. */
	@Implementation
	protected static int GetInBackIndex() {
		return -1;
	}

	@Implementation
	protected static int GetOutIndex(int incallindexid) {
		synchronized (LOCK) {
			return incallindexid >= 0 && incallindexid < outIndex.length ? outIndex[incallindexid] : -1;
		}
	}

	@Implementation
	protected static int GetActiveCalls() {
		synchronized (LOCK) {
			int n = 0;
			for (Call c : calls.values()) {
				if (!c.ended) {
					n++;
				}
			}
			return n;
		}
	}

	/** One 10 ms frame takes 10 ms to go out; the far end's 10 ms of audio comes back for it. */
	@Implementation
	protected static int RtpAudioSend(int indexid, byte[] audiodata, int datalen, int timestamp, int mark) {
		synchronized (LOCK) {
			Call c = calls.get(indexid);
			if (c == null || c.ended) {
				return -1;
			}
			c.audioBytesSent += datalen;
		}
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			return -1;
		}
		video("cb_audiorecv", new Class<?>[] { int.class, byte[].class, int.class, int.class },
				indexid, new byte[datalen], datalen, 0);
		return datalen;
	}

	/** A command to the gateway at this address: handed to the gateway of the home-server stand-in. */
	@Implementation
	protected static int DeviceMsgSend(String authname, String msg) {
		send(authname, authname, msg);
		return android.xmpp.xmpp.JsonInterface(msg);
	}

	@Implementation
	protected static int DeviceMsgSend3(String authname, String orin, String ctx) {
		return send(authname, orin, ctx);
	}

	@Implementation
	protected static int DeviceMsgSend4(String authname, String msg) {
		return send(authname, authname, msg);
	}

	@Implementation
	protected static void SetIpcamDirect(String mac, String paswd, int ksid) {
		synchronized (LOCK) {
			directions.put(paswd, ksid);
		}
	}

	/** Runs on the caller's thread and returns when every listed camera has answered. */
	@Implementation
	protected static void SearchIpcam() {
		Map<String, String> found;
		synchronized (LOCK) {
			cameras();
			found = new LinkedHashMap<String, String>(ipcamAddresses);
		}
		for (Map.Entry<String, String> e : found.entrySet()) {
			ipcamstate(21, e.getKey(), e.getValue());
		}
	}

	/** Runs on the caller's thread and returns when every listed door unit has answered. */
	@Implementation
	protected static int DeviceSearch() {
		String list = StubSettings.get("sip.doors");
		for (String door : list == null ? new String[0] : list.split(",")) {
			String[] f = door.trim().split("@");
			if (f.length == 3) {
				String found = "{\"type\":" + f[2] + ",\"values\":{\"username\":\"" + f[0] + "\",\"ipaddr\":\"" + f[1] + "\"}}";
				service("cb_found", new Class<?>[] { byte[].class }, (Object) found.getBytes());
			}
		}
		return 0;
	}

	/** The app passes (its account, camera id, old password, new password). */
	@Implementation
	protected static void SetIpcamPasswd(String mac, String paswd, String oldpaswd, String newpaswd) {
		boolean ok;
		synchronized (LOCK) {
			String current = cameras().get(paswd);
			ok = current != null && current.equals(oldpaswd);
			if (ok) {
				ipcamPasswords.put(paswd, newpaswd);
			}
		}
		ipcamstate(ok ? 19 : 20, paswd, ok ? "0" : "1");
	}

	// ------------------------------------------------------------------ the stack

	private static void register(String name) {
		synchronized (LOCK) {
			registered.add(name);
		}
		byte[] b = name.getBytes();
		service("cb_registerstate", new Class<?>[] { byte[].class, int.class, int.class }, b, b.length, 200);
	}

	/** Under LOCK. */
	private static Call newCall(String peer, boolean incoming) {
		Call c = new Call();
		c.index = nextIndex++;
		c.peer = peer;
		c.incoming = incoming;
		calls.put(c.index, c);
		if (!incoming) {
			outIndex[firstFreeOut()] = c.index;
		}
		return c;
	}

	private static int firstFreeOut() {
		for (int i = 0; i < outIndex.length; i++) {
			if (outIndex[i] < 0) {
				return i;
			}
		}
		return -1;
	}

	private static int callOut(final String to) {
		final Call c;
		synchronized (LOCK) {
			if (firstFreeOut() < 0) {
				return -1;
			}
			c = newCall(to, false);
		}
		callstate(c.index, 1, 0);
		later(new Runnable() {
			@Override
			public void run() {
				boolean isBusy;
				synchronized (LOCK) {
					isBusy = busy.contains(to);
				}
				if (isBusy) {
					message("{\"type\":50}");
					end(c.index, 486);
				} else {
					accept(c);
				}
			}
		});
		return c.index;
	}

	private static void accept(Call c) {
		synchronized (LOCK) {
			if (c.ended || c.accepted) {
				return;
			}
			c.accepted = true;
		}
		callstate(c.index, 3, 200);
		startMedia(c);
	}

	/** Audio and a first key frame of 320x240, once the call is accepted and the app is ready. */
	private static void startMedia(Call c) {
		synchronized (LOCK) {
			if (!c.accepted || !c.ready || c.media || c.ended) {
				return;
			}
			c.media = true;
		}
		Class<?>[] four = { int.class, int.class, int.class, int.class };
		video("cb_audioinit", four, c.index, 0, 0, 0);
		video("cb_videoinit", four, c.index, 0, 320, 240);
		frames(c);
	}

	/** The far end's camera: a 320x240 key frame every FRAME_INTERVAL_MS until the call ends. */
	private static void frames(final Call c) {
		synchronized (LOCK) {
			if (c.ended) {
				return;
			}
		}
		byte[] frame = new byte[320 * 240];
		for (int i = 0; i < frame.length; i++) {
			frame[i] = (byte) (i % 320);
		}
		video("cb_videorecv", new Class<?>[] { int.class, byte[].class, int.class, int.class, int.class, int.class },
				c.index, frame, frame.length, 1, 320, 240);
		final int gen = generation;
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				if (gen == generation) {
					frames(c);
				}
			}
		}, FRAME_INTERVAL_MS);
	}

	private static boolean end(int index, int code) {
		Call c;
		synchronized (LOCK) {
			c = calls.get(index);
			if (c == null || c.ended) {
				return false;
			}
			c.ended = true;
		}
		if (c.media) {
			Class<?>[] four = { int.class, int.class, int.class, int.class };
			video("cb_audiodeinit", four, index, 0, 0, 0);
			video("cb_videodeinit", four, index, 0, 0, 0);
		}
		callstate(index, 0, code);
		synchronized (LOCK) {
			calls.remove(index);
			for (int i = 0; i < outIndex.length; i++) {
				if (outIndex[i] == index) {
					outIndex[i] = -1;
				}
			}
		}
		return true;
	}

	private static int send(String from, String to, String msg) {
		synchronized (LOCK) {
			sent.add(new String[] { from, to, msg });
		}
		return 0;
	}

	/** A message from the far end, as the stack hands it up. */
	private static void message(String json) {
		service("cb_message", new Class<?>[] { byte[].class }, (Object) json.getBytes());
	}

	private static void ipcamstate(int cmd, String name, String param) {
		byte[] n = name.getBytes(), p = param.getBytes();
		service("cb_ipcamstate", new Class<?>[] { int.class, byte[].class, int.class, byte[].class, int.class },
				cmd, n, n.length, p, p.length);
	}

	/** Under LOCK: the cameras the setting lists, read once. */
	private static Map<String, String> cameras() {
		if (ipcamPasswords == null) {
			ipcamPasswords = new LinkedHashMap<String, String>();
			ipcamAddresses = new LinkedHashMap<String, String>();
			String list = StubSettings.get("sip.ipcams");
			if (list != null) {
				for (String cam : list.split(",")) {
					String[] f = cam.trim().split("@");
					if (f.length == 3) {
						ipcamAddresses.put(f[0], f[1]);
						ipcamPasswords.put(f[0], f[2]);
					}
				}
			}
		}
		return ipcamPasswords;
	}

	private static void callstate(int index, int state, int code) {
		service("cb_callstate", new Class<?>[] { int.class, int.class, int.class }, index, state, code);
	}

	/** The far end's answer arrives on the main thread a moment later. */
	private static void later(final Runnable r) {
		final int gen;
		synchronized (LOCK) {
			gen = generation;
		}
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				if (gen == generation) {
					r.run();
				}
			}
		}, ANSWER_DELAY_MS);
	}

	private static void service(String name, Class<?>[] types, Object... args) {
		invoke(serviceClass, name, types, args);
	}

	private static void video(String name, Class<?>[] types, Object... args) {
		invoke(videoClass, name, types, args);
	}

	private static void invoke(String cls, String name, Class<?>[] types, Object... args) {
		if (cls == null) {
			return; // Init not called: the stack reports nothing
		}
		try {
			Method m = Class.forName(cls, true, ShadowSipapp.class.getClassLoader()).getDeclaredMethod(name, types);
			m.setAccessible(true);
			m.invoke(null, args);
		} catch (java.lang.reflect.InvocationTargetException e) {
			e.getCause().printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
