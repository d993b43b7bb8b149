package giant.account;

import com.galbevel.lib.hash.HashUtil;
import com.galbevel.lib.util.Logger;

public class NumericCodeGenerator {

	private long parseHexToLong(String longSec) {
		long ret = 0;
		byte[] buf = new byte[4];
		char[] ch = longSec.toCharArray();
		for (int i = 0; i < 8; i++) {
			if (ch[i] > '0' && ch[i] <= '9')
				ch[i] -= '0';
			else if (ch[i] > 'A' && ch[i] <= 'F')
				ch[i] = (char) (ch[i] - 'A' + 10);
			else if (ch[i] > 'a' && ch[i] <= 'f')
				ch[i] = (char) (ch[i] - 'a' + 10);

		}

		for (int k = 0; k < 4; k++) {
			buf[k] = (byte) ((ch[2 * k] << 4) | ch[2 * k + 1]);
			Logger.logDebug(k + "", buf[k] + "");
		}
		int n = 0;
		for (int j = 0; j < 4; j++) {
			// little-endian: byte j fills bits 8*j..8*j+7
			n += (buf[j] & 0xFF) << j * 8;
		}
		ret = n;
		Logger.logInfo("ret:", ret + "");

		if (ret < 0) {
			ret = toUnsignedLong(n);
			Logger.logInfo("ret2:", ret + "");
		}

		return ret;

	}

	public static String digest(String psw, String modulus) {
		String mi = modulus + psw;
		return HashUtil.md5Hex(mi);
	}

	public long toUnsignedLong(int x) {
		long x2 = (x) & 0xffffffffL;
		Logger.logInfo("getUnsignedIntt", x2 + "");

		return x2;
	}

	public String generateCode(String sn, String mobile, String imsi) {
		String code = null;

		if (sn.length() == 9 && mobile.length() == 32 && imsi.length() == 12
				&& sn.substring(0, 1).equals("3")) {
			String tep = sn + mobile + imsi;
			String hashed_msg = HashUtil.md5Hex(tep);
			String longSec_str = hashed_msg.substring(0, 8);
			long longSec = parseHexToLong(longSec_str);

			code = longSec % 100000000 + "";
		}
		return code;

	}
}
