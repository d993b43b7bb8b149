/*
 * Runs one push session on its own thread. It closes any handle left from an earlier session,
 * opens a new connection to the resolved server, and logs in with the uid and a digest of the
 * password. After a successful login it loops on RecvPush, handing each message to the service and
 * rescheduling the heartbeat, until a receive returns something other than a positive count or
 * -994, or the pause is interrupted. The connection handle, registration flag, uid, password and
 * receive buffer all live on the shared PushService. Once the connect succeeds, the session ends
 * by closing the handle and calling onDisconnected, unless an exception escapes first.
 */
package cn.jpush.android.service;

import cn.jpush.android.util.Logger;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.security.MessageDigest;

public final class PushConnectThread extends Thread {

	/**
	 * Fifteen text constants filled by the static block below, in slot order 0 to 14. The slots
	 * are used for log text, the digest algorithm, a byte format, the version string and its
	 * separator.
	 */
	private static final String[] strings;

	/**
	 * Service whose fields this thread reads and overwrites, including connHandle, which every
	 * PushProtocol call takes.
	 */
	final PushService service;

	public PushConnectThread(PushService pushService) {
		this.service = pushService;
	}

	@Override
	public final void run() {
		Logger.trace();
		PushService.resetState();

		try {
			// Any handle from a previous session is closed first, and the value Close returns is
			// stored back. A failure here is only logged, so the new connection attempt still goes
			// ahead.
			if (this.service.connHandle != 0) {
				this.service.connHandle = PushProtocol.Close(this.service.connHandle);
			}
		} catch (Exception e) {
			Logger.debug();
		}

		try {
			this.service.prepareConnection();
			// prepareConnection runs before InitConn, and the handle returned here is the one used
			// for every later protocol call in this run.
			this.service.connHandle = PushProtocol.InitConn();
			// A set host name is resolved to serverIp. If resolution fails, the serverIp already
			// stored stays in use for InitPush.
			if (PushService.serverHost != null) {
				{try {
					InetAddress address = InetAddress.getByName(PushService.serverHost);
					PushService.serverIp = address.getHostAddress();
					new StringBuilder(PushConnectThread.strings[13]).append(PushService.serverIp).toString();
					Logger.debug();
				} catch (UnknownHostException e) {
					Logger.warn();
				}}
			}
			new StringBuilder(PushConnectThread.strings[1]).append(PushService.serverIp)
			.append(PushConnectThread.strings[12]).append(PushService.serverPort)
			.toString();
			Logger.debug();
			// Zero means connected. Any other code closes the handle and ends the run without
			// calling onDisconnected.
			int i = PushProtocol.InitPush(this.service.connHandle, PushService.serverIp, PushService.serverPort);

			if (i != 0) {
				Logger.debug();
				if (this.service.connHandle != 0) {
					this.service.connHandle = PushProtocol.Close(this.service.connHandle);
				}

			} else {
				String.format(PushConnectThread.strings[2], Integer.valueOf(i));
				Logger.debug();
				// Registration is refreshed before login. When it is missing, register is called,
				// and login still continues in this same pass.
				this.service.registered = this.service.isRegistered();
				if (!this.service.registered) {
					Logger.debug();
					this.service.register();
				}

				// A uid of zero means there is no identity to log in with, so only a log entry is
				// written before the handle is closed.
				if (this.service.uid == 0) {
					Logger.log(PushConnectThread.strings[0],
							PushConnectThread.strings[7]);
				} else {

					// The password bytes are digested with the algorithm named in strings[8]. Each
					// digest byte is then formatted with strings[10] and appended, and the builder
					// is sized for two characters per byte.
					byte[] digest = MessageDigest.getInstance(PushConnectThread.strings[8]).digest(this.service.password
							.getBytes());
					StringBuilder hex = new StringBuilder(
							2 * digest.length);
					int k = digest.length;
					for (int m = 0; m < k; m++) {
						byte b = digest[m];
						Object[] formatArgs = new Object[1];
						Byte boxed = Byte.valueOf(b);
						formatArgs[0] = boxed;
						String hexByte = String.format(PushConnectThread.strings[10], formatArgs);
						hex.append(hexByte);
					}
					String.format(PushConnectThread.strings[6], Long.valueOf(this.service.uid),
							hex.toString());
					Logger.debug();

					// strings[4] is split by strings[14], and the first three numeric parts are
					// packed one per byte. For example, parts 1, 2 and 3 give (1<<16)+(2<<8)+3 =
					// 66051. Fewer parts or non-numeric text would throw, and the outer catch only
					// logs it.
					String[] versionParts = PushConnectThread.strings[4].split(PushConnectThread.strings[14]);
					int version = (Integer.parseInt(versionParts[0]) << 16)
							+ (Integer.parseInt(versionParts[1]) << 8)
							+ Integer.parseInt(versionParts[2]);
					// Without a handle the login counts as failed with -1, which leads to the
					// failure branch below.
					if (this.service.connHandle != 0)
						i = PushProtocol.LogPush(this.service.connHandle,
								this.service.uid, hex.toString(), version);
					else {
						i = -1;
					}
					String.format(PushConnectThread.strings[11],
							Integer.valueOf(i));
					Logger.debug();

					if (i == 0) {
						Logger.log(PushConnectThread.strings[0],
								PushConnectThread.strings[5]);

						if (PushService.heartbeatEnabled)
							this.service.scheduleHeartbeat();

						// An exception from onLoggedIn is swallowed so that the receive loop still
						// starts.
						try{
						this.service.onLoggedIn();
						}catch(Exception e){
							// ignored
						}

						while (true) {
							// RecvPush is called with 86400 as its wait argument. A positive
							// result is passed unchanged to handleMessage, -994 keeps the loop
							// going, and any other value ends it.
							int i1 = PushProtocol.RecvPush(this.service.connHandle,
									this.service.recvBuffer, 86400);
							String.format(PushConnectThread.strings[9],
									Integer.valueOf(i1));
							Logger.debug();
							if (i1 > 0) {
								if (PushService.heartbeatEnabled)
									this.service.scheduleHeartbeat();
								this.service.handleMessage(i1);
							} else if (i1 != -994) {
								break;
							}
							// Adds a 100 ms pause between receives. An interrupt ends the loop,
							// which then leads to the close below.
							try {
								Thread.sleep(100L);
							} catch (InterruptedException e) {
								Logger.error();
								break;
							}
						}
						Logger.info();
					} else {
						// On a failed login the text from GetEsg is logged and register is called
						// again, and only then is the handle closed.
						Logger.log(
								PushConnectThread.strings[0],
								new StringBuilder(PushConnectThread.strings[3])
										.append(PushProtocol
												.GetEsg(this.service.connHandle))
										.toString());

						this.service.register();
					}

				}

				// Reached after a zero uid, a failed login or the end of the receive loop. The
				// handle is closed before onDisconnected so that listeners never see a live
				// handle.
				if (this.service.connHandle != 0) {
					this.service.connHandle = PushProtocol.Close(this.service.connHandle);
				}
				this.service.onDisconnected();
			}
		} catch (Exception e) {
			// Any exception ends the thread after logging. This path does not close the handle.
			Logger.error();
		}

	}

	static {
		// Fills strings one slot per pass of the outer loop. Each pass turns str into characters
		// and XORs each character with a key picked by its position modulo 5, then interns the
		// result and stores it at the current index. The pass then advances index and state.
		String[] decoded = new String[15];
		int index = 0;
		String str = "";
		int state = -1;
		outer: while (true) {
			char[] chars = str.toCharArray();
			int length = chars.length;
			int pos = 0;
			int skip;
			// A one-character input goes straight to the key step. Longer inputs check the end
			// first, so a zero-length input is stored without any key step.
			if (length == 1) {
				skip = 0;
			} else {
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
							key = 53;
							break;
						case 1:
							key = 107;
							break;
						case 2:
							key = 116;
							break;
						case 3:
							key = 79;
							break;
						default:
							key = 5;
							break;
						}
						buffer[pos] = (char) (key ^ c);
						pos = keyPos + 1;
						// length is at least one whenever this point is reached, so the loop exits
						// after a single character and the outer loop moves on to the next
						// position.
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
					// state starts at -1, so the default case fills slot 0. Each later state n
					// fills slot n+1.
					switch (state) {
					case 0:
						decoded[index] = value;
						index = 2;
						str = "";
						state = 1;
						continue outer;
					case 1:
						decoded[index] = value;
						index = 3;
						str = "";
						state = 2;
						continue outer;
					case 2:
						decoded[index] = value;
						index = 4;
						str = "";
						state = 3;
						continue outer;
					case 3:
						decoded[index] = value;
						index = 5;
						str = "";
						state = 4;
						continue outer;
					case 4:
						decoded[index] = value;
						index = 6;
						str = "";
						state = 5;
						continue outer;
					case 5:
						decoded[index] = value;
						index = 7;
						str = "";
						state = 6;
						continue outer;
					case 6:
						decoded[index] = value;
						index = 8;
						str = "";
						state = 7;
						continue outer;
					case 7:
						decoded[index] = value;
						index = 9;
						str = "";
						state = 8;
						continue outer;
					case 8:
						decoded[index] = value;
						index = 10;
						str = "";
						state = 9;
						continue outer;
					case 9:
						decoded[index] = value;
						index = 11;
						str = "";
						state = 10;
						continue outer;
					case 10:
						decoded[index] = value;
						index = 12;
						str = "";
						state = 11;
						continue outer;
					case 11:
						decoded[index] = value;
						index = 13;
						str = "";
						state = 12;
						continue outer;
					case 12:
						decoded[index] = value;
						index = 14;
						str = "";
						state = 13;
						continue outer;
					case 13:
						decoded[index] = value;
						// The array is published only after slot 14 is set.
						strings = decoded;
						break outer;
					default:
						decoded[index] = value;
						index = 1;
						str = "";
						state = 0;
						continue outer;
					}
				}
				skip = 0;
			}
		}
	}

}
