// Stand-in for the JPush client SDK's message helpers (cn.jpush.android.data.PushUtil).
package cn.jpush.android.data;

import android.content.Context;
import android.content.pm.PackageManager;

public class PushUtil {
	public static boolean isValidUrl(String url) {
		return url != null && (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("file://"));
	}

	/** Whether the app of the package name (installName; installPath when that is empty) is installed. */
	public static boolean isInstalled(String installPath, String installName, Context context) {
		String pkg = installName == null || installName.length() == 0 ? installPath : installName;
		try {
			return pkg != null && context.getPackageManager().getPackageInfo(pkg, 0) != null;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
