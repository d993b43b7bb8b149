/*
 * Part of the stand-in server (StandIn): the push server. The push connection is TCP and the reports
 * and pings are UDP, both on 127.0.0.1 at port() (started on first use, in the test JVM only); the app's push
 * client takes that port from its settings. TCP frames: a 4-byte length, a 1-byte command, the body (UTF-8):
 * 1 register (package → "uid password"), 2 login ("uid md5hex version" → "0" or "1"), 3 heartbeat, 5 a report
 * packet. UDP packets: a 2-byte length, then the target name and the body.
 * Public state methods that tests call forward to the system class loader's copy.
 */
package standin;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class JPushRoutes {
	private static ServerSocket tcp;
	private static DatagramSocket udp;
	/** package → "uid password" */
	private static final Map<String, String> registrations = new LinkedHashMap<String, String>();
	private static final List<String> received = new ArrayList<String>();
	private static long nextUid = 1000;

	private JPushRoutes() {
	}

	static synchronized void reset() {
		registrations.clear();
		received.clear();
	}

	/** The push server's port (TCP and UDP), starting it on first use. */
	public static synchronized int port() throws Exception {
		if (StandIn.away(JPushRoutes.class)) return (Integer) StandIn.call(JPushRoutes.class, "port");
		if (tcp == null) {
			tcp = new ServerSocket();
			tcp.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
			udp = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), tcp.getLocalPort()));
			daemon(JPushRoutes::acceptLoop);
			daemon(JPushRoutes::udpLoop);
		}
		return tcp.getLocalPort();
	}

	/** The uid the server gave the app of that package, or null. */
	public static synchronized String registeredUid(String appPackage) {
		if (StandIn.away(JPushRoutes.class)) return (String) StandIn.call(JPushRoutes.class, "registeredUid", appPackage);
		String r = registrations.get(appPackage);
		return r == null ? null : r.split(" ")[0];
	}

	/** What came in by UDP and as report packets, in order ("target body", "packet body"). */
	@SuppressWarnings("unchecked")
	public static synchronized List<String> received() {
		if (StandIn.away(JPushRoutes.class)) return (List<String>) StandIn.call(JPushRoutes.class, "received");
		return new ArrayList<String>(received);
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r, "jpush-standin");
		t.setDaemon(true);
		t.start();
	}

	private static void acceptLoop() {
		while (true) {
			try {
				final Socket s = tcp.accept();
				daemon(() -> serve(s));
			} catch (Exception e) {
				return;
			}
		}
	}

	private static void serve(Socket s) {
		try (Socket socket = s) {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			DataOutputStream out = new DataOutputStream(socket.getOutputStream());
			while (true) {
				int n = in.readInt() - 1;
				int cmd = in.readByte();
				byte[] body = new byte[n];
				in.readFully(body);
				String text = new String(body, StandardCharsets.UTF_8);
				String reply = null;
				synchronized (JPushRoutes.class) {
					if (cmd == 1) {
						reply = registrations.get(text);
						if (reply == null) registrations.put(text, reply = (nextUid++) + " " + StandIn.randomHex(16));
					} else if (cmd == 2) {
						String[] f = text.split(" ");
						reply = loginOk(f[0], f[1]) ? "0" : "1";
					} else if (cmd == 5) {
						received.add("packet " + text);
					}
				}
				if (reply != null) {
					byte[] r = reply.getBytes(StandardCharsets.UTF_8);
					out.writeInt(r.length + 1);
					out.writeByte(cmd);
					out.write(r);
					out.flush();
				}
			}
		} catch (Exception e) {
			// the client closed the connection
		}
	}

	private static boolean loginOk(String uid, String md5hex) throws Exception {
		for (String r : registrations.values()) {
			String[] f = r.split(" ");
			if (!f[0].equals(uid)) continue;
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(f[1].getBytes(StandardCharsets.UTF_8)))
				hex.append(String.format("%02x", b));
			return hex.toString().equalsIgnoreCase(md5hex);
		}
		return false;
	}

	private static void udpLoop() {
		byte[] buf = new byte[65536];
		while (true) {
			try {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				udp.receive(p);
				int n = ((buf[0] & 0xff) << 8) | (buf[1] & 0xff);
				String text = new String(buf, 2, Math.min(n, p.getLength() - 2), StandardCharsets.UTF_8);
				int json = text.indexOf('{');
				synchronized (JPushRoutes.class) {
					received.add(json > 0 ? text.substring(0, json) + " " + text.substring(json) : text);
				}
			} catch (Exception e) {
				return;
			}
		}
	}
}
