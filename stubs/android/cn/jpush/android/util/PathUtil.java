// Stand-in for the JPush client SDK's storage paths (cn.jpush.android.util.PathUtil).
package cn.jpush.android.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class PathUtil {
	public static String formatDir(String dir) {
		return dir.endsWith(File.separator) ? dir : dir + File.separator;
	}

	/** The app's folder on the external storage, relative to its root. */
	public static String getAppFolder(Context context) {
		return "Android" + File.separator + "data" + File.separator + context.getPackageName() + File.separator;
	}

	public static void createAppFolders(Context context) {
		new File(formatDir(Environment.getExternalStorageDirectory().getAbsolutePath()) + getAppFolder(context)).mkdirs();
	}

	/** The folder of one message's files in the app's files dir, ending in a separator. */
	public static String getMessageDir(Context context, String messageId) {
		File dir = new File(context.getFilesDir(), "jpush" + File.separator + messageId);
		dir.mkdirs();
		return dir.getAbsolutePath() + File.separator;
	}
}
