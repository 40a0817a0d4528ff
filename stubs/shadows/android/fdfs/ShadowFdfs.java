package android.fdfs;

/*
 * Stand-in for the native FastDFS client libfdfsclient behind android.fdfs.fdfs and for the home
 * server's file store. Files live in a folder (setting xhc.files.dir, default <tmp>/xhc-files);
 * upload gives a new file id, download copies it out, delete removes it. The same folder is served
 * over HTTP on this machine (JDK com.sun.net.httpserver) at http://<server ip>:<port>/<fileid>,
 * where xmpp.getHttpByFileid points; the port is the setting xhc.files.port (default 90, the port
 * the app names) or, when that cannot be bound, a free one.
 * Only a server address on this machine is accepted by setipaddr's callers (upload and download
 * refuse any other).
 */

import android.xmpp.xmpp;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.UUID;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = fdfs.class, isInAndroidSdk = false)
public class ShadowFdfs {

	private static String ipaddr;
	private static HttpServer http;

	@Implementation
	protected static int setipaddr(String ip) {
		ipaddr = ip;
		return 0;
	}

	@Implementation
	protected static String uploadfile(String file) {
		File f = new File(file == null ? "" : file);
		if (!onThisMachine(ipaddr) || !f.isFile())
			return null;
		return store(f);
	}

	@Implementation
	protected static int deletefile(String fileid) {
		File f = file(fileid);
		return f != null && f.isFile() && f.delete() ? 0 : -1;
	}

	@Implementation
	protected static int downloadfile(String fileid, String filepath, int nothing) {
		if (!onThisMachine(ipaddr))
			return -1;
		return fetch(fileid, new File(filepath));
	}

	/** The folder the files are kept in. */
	public static File dir() {
		File d = new File(System.getProperty("xhc.files.dir",
				new File(System.getProperty("java.io.tmpdir"), "xhc-files").getPath()));
		d.mkdirs();
		return d;
	}

	/** Copies a local file into the store; returns its new file id, or null. */
	public static String store(File local) {
		String name = local.getName();
		String ext = name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')) : "";
		String fileid = "group1/M00/" + UUID.randomUUID().toString().replace("-", "") + ext;
		File target = new File(dir(), fileid);
		try {
			target.getParentFile().mkdirs();
			Files.copy(local.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			httpPort();
			return fileid;
		} catch (Exception e) {
			return null;
		}
	}

	/** Copies a stored file to a local path; 0 when done, -1 when there is no such file. */
	public static int fetch(String fileid, File to) {
		File f = file(fileid);
		if (f == null || !f.isFile())
			return -1;
		try {
			if (to.getParentFile() != null)
				to.getParentFile().mkdirs();
			Files.copy(f.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return 0;
		} catch (Exception e) {
			return -1;
		}
	}

	/** The port the file server listens on, starting it on first use. */
	public static synchronized int httpPort() {
		if (http == null) {
			String host = xmpp.getServerIP();
			int port = Integer.getInteger("xhc.files.port", 90);
			try {
				http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(host), port), 0);
			} catch (Exception e) {
				try {
					http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(host), 0), 0);
				} catch (Exception e2) {
					throw new IllegalStateException("file server on " + host, e2);
				}
			}
			http.createContext("/", exchange -> {
				File f = file(exchange.getRequestURI().getPath().substring(1));
				if (f == null || !f.isFile() || !"GET".equals(exchange.getRequestMethod())) {
					exchange.sendResponseHeaders(404, -1);
				} else {
					exchange.sendResponseHeaders(200, f.length());
					OutputStream out = exchange.getResponseBody();
					Files.copy(f.toPath(), out);
					out.close();
				}
				exchange.close();
			});
			http.start();
		}
		return http.getAddress().getPort();
	}

	/** The stored file of an id, or null when the id leads out of the folder. */
	private static File file(String fileid) {
		if (fileid == null || fileid.length() == 0)
			return null;
		try {
			File d = dir().getCanonicalFile();
			File f = new File(d, fileid).getCanonicalFile();
			return f.getPath().startsWith(d.getPath() + File.separator) ? f : null;
		} catch (Exception e) {
			return null;
		}
	}

	private static boolean onThisMachine(String ip) {
		if (ip == null || ip.length() == 0)
			return false;
		try {
			InetAddress a = InetAddress.getByName(ip);
			return a.isLoopbackAddress() || NetworkInterface.getByInetAddress(a) != null;
		} catch (Exception e) {
			return false;
		}
	}
}
