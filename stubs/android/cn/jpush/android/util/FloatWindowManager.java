// Stand-in for the JPush client SDK's float-window keeper (cn.jpush.android.util.FloatWindowManager): the
// float window on screen (FloatWindow), where it was, and the message's panel (window) that a click on it opens.
package cn.jpush.android.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import cn.jpush.android.data.PushMessage;
import cn.jpush.android.ui.FloatWindow;

public class FloatWindowManager {
	public static FloatWindow floatWindow;
	public static Dialog window;
	public static int lastX, lastY, offsetX, offsetY;

	/** Shows the float window's message again in a new float window. */
	public static void show(Context context) {
		if (floatWindow == null) return;
		try {
			floatWindow = new FloatWindow(context, floatWindow.message, true);
			floatWindow.show();
		} catch (RuntimeException e) {
			floatWindow = null;
			Logger.error();
		}
	}

	/** A click on the float window: it goes, and the message's panel shows. */
	public static void onFloatClicked(Context context) {
		if (floatWindow == null) return;
		floatWindow.dismissFloat();
		PushMessage message = floatWindow.message;
		floatWindow = null;
		window = new AlertDialog.Builder(context).setTitle(message.title).setMessage(message.content).create();
		window.show();
	}
}
