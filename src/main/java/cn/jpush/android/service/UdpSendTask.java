/*
 * Sends the payload as one UDP datagram: the target text's bytes followed by the payload, prefixed
 * by their combined length as two bytes from ByteUtil. The destination is
 * ServiceInterface.defaultHost and defaultPort, unless target exactly equals strings[1], in which
 * case the secondary host and port are used. If creating the socket, resolving the host or sending
 * fails, the payload is turned into text and handed to ServiceMessenger.send with the app context
 * and target instead. The socket is closed in the finally block.
 */
package cn.jpush.android.service;

import cn.jpush.android.PushConstants;
import cn.jpush.android.messaging.ServiceMessenger;
import cn.jpush.android.util.ByteUtil;
import cn.jpush.android.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

final class UdpSendTask implements Runnable {

	final String target;
	final byte[] payload;

	UdpSendTask(String target, byte[] payload) {
		this.target = target;
		this.payload = payload;
	}

	@Override
	public void run() {
		DatagramSocket socket = null;
		try {
			socket = new DatagramSocket();
			socket.setSoTimeout(20000);

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			baos.write(target.getBytes());
			baos.write(payload);

			// hostBytes holds the target bytes followed by the payload. For example, a 3-byte
			// target and a 5-byte payload make 8 bytes, so the prefix encodes 8 and the datagram
			// is 10 bytes long.
			byte[] hostBytes = baos.toByteArray();
			int baseOfHostLength = 2;

			baos = new ByteArrayOutputStream();
			baos.write(ByteUtil.toBytes(hostBytes.length, baseOfHostLength));
			baos.write(hostBytes);

			byte[] packetBytes = baos.toByteArray();

			String ip = ServiceInterface.defaultHost;
			int port = ServiceInterface.defaultPort;

			// Only an exact match with strings[1] switches the send to the secondary endpoint.
			if (UdpSendTask.strings[1].equals(target)) {
				ip = ServiceInterface.secondaryHost;
				port = ServiceInterface.secondaryPort;
			}

			DatagramPacket packet = new DatagramPacket(packetBytes,
					packetBytes.length, InetAddress.getByName(ip), port);
			socket.send(packet);
		} catch (SocketException e) {
			// Fallback path: the same target and payload are delivered through ServiceMessenger
			// instead of UDP.
			try {
				Logger.error();
				// new String(payload) decodes with the platform default charset.
				String content = new String(payload);
				new StringBuilder(UdpSendTask.strings[0]).append(content).toString();
				Logger.debug();
				ServiceMessenger.send(PushConstants.appContext, target, content);
			} finally {
				if (socket != null)
					socket.close();
			}

		} catch (IOException e) {
			try {
				Logger.error();
				String content = new String(payload);
				new StringBuilder(UdpSendTask.strings[0]).append(content).toString();
				Logger.debug();

				ServiceMessenger.send(PushConstants.appContext, target, content);
			} finally {
				if (socket != null)
					socket.close();
			}

		} finally {
			if (socket != null)
				socket.close();
		}
	}

	/**
	 * Two text constants, one for log text and one for choosing the endpoint, filled by the static
	 * block below.
	 */
	private static final String strings[];

	static {
		// Fills two slots: the first pass (state -1) stores slot 0, and state 0 stores slot 1 and
		// then publishes the array. Each character is XORed with this class's five-value key,
		// chosen by position modulo 5.
		String[] decoded = new String[2];
		String str = "";
		int state = -1;
		int index = 0;
		outer: while (true) {
			char[] chars = str.toCharArray();
			int length = chars.length;
			int pos;
			int skip;
			if (length == 1) {
				pos = 0;
				skip = 0;
			} else {
				pos = 0;
				skip = 1;
			}
			while (true) {
				if (skip == 0) {
					int keyPos = pos;
					char[] buffer = chars;
					while (true) {
						char c = buffer[pos];
						int key;
						switch (keyPos % 5) {
						case 0:
							key = 18;
							break;
						case 1:
							key = 23;
							break;
						case 2:
							key = 114;
							break;
						case 3:
							key = 66;
							break;
						default:
							key = 103;
							break;
						}
						buffer[pos] = (char) (key ^ c);
						pos = keyPos + 1;
						if (length != 0) {
							break;
						}
						buffer = chars;
						keyPos = pos;
						pos = length;
					}
					skip = 1;
					continue;
				}
				if (length <= pos) {
					String value = new String(chars).intern();
					switch (state) {
					case 0:
						decoded[index] = value;
						strings = decoded;
						break outer;
					default:
						decoded[index] = value;
						str = "";
						index = 1;
						state = 0;
						continue outer;
					}
				}
				skip = 0;
			}
		}
	}
}
