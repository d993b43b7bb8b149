// Stand-in for the JPush client SDK's float-window keeper (cn.jpush.android.util.FloatWindowManager): the
// float window on screen (FloatWindow), the last message shown there, where it was, and the message's
// panel (window) that a click on it opens.
package cn.jpush.android.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import cn.jpush.android.data.PushMessage;
import cn.jpush.android.ui.FloatCallback;
import cn.jpush.android.ui.FloatWindow;

public class FloatWindowManager {
	public static FloatWindow floatWindow;
	public static Dialog window;
	public static int lastX, lastY, offsetX, offsetY;
	static PushMessage message;
	static FloatCallback callback;

	/** Shows message in a float window whose clicks go to callback. */
	public static void show(Context context, PushMessage msg, FloatCallback onClick) {
		message = msg;
		callback = onClick;
		show(context);
	}

	/** Shows the last message again, moved by the offsets. */
	public static void show(Context context) {
		if (message == null) return;
		try {
			floatWindow = new FloatWindow(context, message, true);
			floatWindow.setCallback(callback);
			floatWindow.show();
		} catch (RuntimeException e) {
			floatWindow = null;
			Logger.error();
		}
	}

	/** A click on the float window: it goes, and the message's panel shows. */
	public static void onFloatClicked(Context context) {
		if (floatWindow != null) floatWindow.dismissFloat();
		floatWindow = null;
		if (message == null) return;
		window = new AlertDialog.Builder(context).setTitle(message.title).setMessage(message.content).create();
		window.show();
	}
}
