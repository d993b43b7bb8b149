// Stand-in for the JPush client SDK's download check (cn.jpush.android.util.FileChecker): the file's MD5
// against the one the message gives (no MD5 given: accepted).
package cn.jpush.android.util;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

public class FileChecker {
	public static boolean verify(String md5, File file) {
		if (md5 == null || md5.length() == 0) return true;
		try (FileInputStream in = new FileInputStream(file)) {
			MessageDigest d = MessageDigest.getInstance("MD5");
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) d.update(buf, 0, n);
			StringBuilder hex = new StringBuilder();
			for (byte b : d.digest()) hex.append(String.format("%02x", b));
			return hex.toString().equalsIgnoreCase(md5);
		} catch (Exception e) {
			return false;
		}
	}
}
