// Stand-in for the JPush client SDK's settings (cn.jpush.android.util.PreferenceUtil): one preferences file,
// which also holds the push server's address (ServiceInterface).
package cn.jpush.android.util;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {
	public static final String FILE = "cn.jpush.android";

	public static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
	}

	public static int getInt(Context context, String key, int def) {
		return prefs(context).getInt(key, def);
	}
}
