/*
 * Shows a long toast with a fixed text for every message it receives and ignores the message
 * contents.
 */
package cn.jpush.android.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class ToastHandler extends Handler {
	private static final String strings;
	private Context context;
	final DownloadService service;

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
				key = 118;
				break;
			case 1:
				key = 28;
				break;
			case 2:
				key = 92;
				break;
			case 3:
				key = 79;
				break;
			default:
				key = 43;
				break;
			}
			cs[i] = (char) (key ^ cs[i]);
			i++;
		} while (i < cs.length);
		return new String(cs).intern();
	}

	public ToastHandler(DownloadService downloadService, Context context1) {
		// Binding to the context's main looper lets messages be sent from any thread while the
		// toast is always created on the main thread.
		super(context1.getMainLooper());
		service = downloadService;
		context = context1;
	}

	@Override
	public final void handleMessage(Message message) {
		super.handleMessage(message);
		Toast.makeText(context, strings, Toast.LENGTH_LONG).show();
	}

}
