// Stand-in for the JPush client SDK's display helpers (cn.jpush.android.util.DisplayUtils): sizes, the intent
// that opens a message's screen (PushActivity), and checks of the device and the app's manifest.
package cn.jpush.android.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import cn.jpush.android.PushConstants;
import cn.jpush.android.data.PushMessage;
import cn.jpush.android.ui.PushActivity;

import org.json.JSONObject;

import java.io.File;

public class DisplayUtils {
	public static int dpToPx(Context context, float dp) {
		return (int) (context.getResources().getDisplayMetrics().density * dp + 0.5f);
	}

	/** The intent that opens the message in PushActivity. */
	public static Intent createIntent(Context context, PushMessage message, boolean fromList) {
		Intent intent = new Intent(context, PushActivity.class);
		intent.putExtra(PushConstants.EXTRA_MESSAGE, message);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/** Opens a fetched file with the app that views its type. */
	public static void openFile(Context context, String path) {
		String ext = MimeTypeMap.getFileExtensionFromUrl(path);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** The device details that a download report carries, with the message's extra. */
	public static String getReportInfo(Context context, String extra) {
		try {
			return new JSONObject().put("package", context.getPackageName()).put("storage", hasExternalStorage())
					.put("extra", extra).toString();
		} catch (Exception e) {
			return extra;
		}
	}

	public static boolean hasExternalStorage() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Whether the app's manifest declares the receiver class. */
	public static boolean isReceiverDeclared(Context context, String className) {
		try {
			return context.getPackageManager().getReceiverInfo(new ComponentName(context, className), 0) != null;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
