/*
 * Dispatches PushService control messages by code. Code 1002 keeps a live connection alive, 1004
 * connects, 1001 tears down the native connection and stops the service, and 1003 only stops it.
 * Any other code is logged as a warning.
 */
package cn.jpush.android.service;

import android.os.Handler;
import android.os.Message;

import cn.jpush.android.util.Logger;

final class PushServiceHandler extends Handler {
	private static final String strings;
	final PushService service;

	static {
		strings = decode("");
	}

	// XOR-decodes an obfuscated string literal
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		int i = 0;
		if (cs.length > 0) do {
			int key;
			switch (i % 5) {
			case 0:
				key = 19;
				break;
			case 1:
				key = 120;
				break;
			case 2:
				key = 102;
				break;
			case 3:
				key = 13;
				break;
			default:
				key = 31;
				break;
			}
			cs[i] = (char) (key ^ cs[i]);
			i++;
		} while (i < cs.length);
		return new String(cs).intern();
	}

	PushServiceHandler(PushService pushservice) {
		super();
		service = pushservice;
	}

	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
		switch (message.what) {
		case 1002:
			// keepAlive is skipped when no connection thread is alive, so a 1002 arriving after
			// teardown is ignored.
			if (service.connectionThread != null && service.connectionThread.isAlive())
				service.keepAlive();
			break;
		case 1004:
			PushService.connectService(service);
			break;
		case 1001:
			Logger.debug();
			if (service.connectionThread != null && service.connectionThread.isAlive()) {
				// A zero connHandle means no native connection is open, so Stop and Close are
				// skipped. Close's return value replaces the handle.
				if (service.connHandle != 0) {
					PushProtocol.Stop(service.connHandle);
					service.connHandle = PushProtocol.Close(service.connHandle);
				}
				// The thread is interrupted even when connHandle was already zero.
				service.connectionThread.interrupt();
			}
			service.stopSelf();
			break;
		case 1003:
			service.stopSelf();
			break;
		default:
			new StringBuilder(strings).append(message.what).toString();
			Logger.warn();
			break;
		}
	}
}
