// Stand-in for the JPush client SDK's file writer (cn.jpush.android.util.FileSaver).
package cn.jpush.android.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;

public class FileSaver {
	public static boolean save(String path, byte[] data, Context context) {
		File f = new File(path);
		f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(data);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
