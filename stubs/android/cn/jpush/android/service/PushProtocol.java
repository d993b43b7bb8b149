// Stand-in for the JPush client SDK's native push-connection library (cn.jpush.android.service.PushProtocol):
// the same calls over a plain TCP socket to the push server. A frame is a 4-byte length, a 1-byte command
// and the body (UTF-8): 1 register (package → "uid password"), 2 login ("uid md5hex version" → "0"),
// 3 heartbeat, 5 a report packet, 10 a push (server → client, a message's JSON).
package cn.jpush.android.service;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public final class PushProtocol {
	private static final Charset UTF8 = Charset.forName("UTF-8");
	private static final Map<Integer, Socket> sockets = new HashMap<Integer, Socket>();
	private static final Map<Integer, String> errors = new HashMap<Integer, String>();
	private static int next = 1;

	public static synchronized int InitConn() {
		sockets.put(next, new Socket());
		return next++;
	}

	private static synchronized Socket socket(int h) {
		return sockets.get(h);
	}

	private static int fail(int h, Exception e) {
		errors.put(h, String.valueOf(e));
		return -1;
	}

	public static int InitPush(int h, String ip, int port) {
		try {
			socket(h).connect(new InetSocketAddress(ip, port), 10000);
			return 0;
		} catch (Exception e) {
			return fail(h, e);
		}
	}

	public static int Send(int h, int command, byte[] body) {
		Socket s = socket(h);
		if (s == null || !s.isConnected()) return -2;
		try {
			synchronized (s) {
				DataOutputStream out = new DataOutputStream(s.getOutputStream());
				out.writeInt(body.length + 1);
				out.writeByte(command);
				out.write(body);
				out.flush();
			}
			return 0;
		} catch (IOException e) {
			return fail(h, e);
		}
	}

	/** Reads one frame's body into buffer; its length, -994 when none came in timeoutSeconds, -1 when closed. */
	public static int RecvPush(int h, byte[] buffer, int timeoutSeconds) {
		return read(h, buffer, timeoutSeconds, 10);
	}

	private static int read(int h, byte[] buffer, int timeoutSeconds, int command) {
		try {
			Socket s = socket(h);
			s.setSoTimeout(timeoutSeconds * 1000);
			DataInputStream in = new DataInputStream(s.getInputStream());
			int n = in.readInt() - 1;
			int cmd = in.readByte();
			byte[] body = new byte[n];
			in.readFully(body);
			if (cmd != command) return fail(h, new IOException("unexpected command " + cmd));
			System.arraycopy(body, 0, buffer, 0, Math.min(n, buffer.length));
			return n;
		} catch (SocketTimeoutException e) {
			return -994;
		} catch (Exception e) {
			return fail(h, e);
		}
	}

	/** Registers the app; the server's answer ("uid password"), or null. */
	public static String Register(int h, String appPackage) {
		byte[] buf = new byte[256];
		if (Send(h, 1, appPackage.getBytes(UTF8)) != 0) return null;
		int n = read(h, buf, 10, 1);
		return n < 0 ? null : new String(buf, 0, n, UTF8);
	}

	public static int LogPush(int h, long uid, String passwordMd5, int version) {
		byte[] buf = new byte[16];
		if (Send(h, 2, (uid + " " + passwordMd5 + " " + version).getBytes(UTF8)) != 0) return -1;
		int n = read(h, buf, 10, 2);
		return n < 0 ? n : Integer.parseInt(new String(buf, 0, n, UTF8));
	}

	public static String GetEsg(int h) {
		return errors.get(h);
	}

	public static void Stop(int h) {
		try {
			socket(h).shutdownInput();
		} catch (Exception e) {
			fail(h, e);
		}
	}

	public static synchronized int Close(int h) {
		Socket s = sockets.remove(h);
		errors.remove(h);
		try {
			if (s != null) s.close();
		} catch (IOException ignored) {
		}
		return 0;
	}
}
