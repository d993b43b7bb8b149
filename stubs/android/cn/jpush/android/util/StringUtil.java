// Stand-in for the JPush client SDK's string helper (cn.jpush.android.util.StringUtil).
package cn.jpush.android.util;

public class StringUtil {
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
