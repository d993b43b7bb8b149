// Stand-in for the JPush client SDK's byte helpers (cn.jpush.android.util.ByteUtil): big-endian integers and
// UTF-8 packet bodies.
package cn.jpush.android.util;

import java.nio.charset.Charset;

public class ByteUtil {
	/** value as n big-endian bytes. */
	public static byte[] toBytes(int value, int n) {
		byte[] b = new byte[n];
		for (int i = n - 1; i >= 0; i--, value >>= 8) b[i] = (byte) value;
		return b;
	}

	public static byte[] encode(String s) {
		return s == null ? null : s.getBytes(Charset.forName("UTF-8"));
	}
}
