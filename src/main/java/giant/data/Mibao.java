/*
 * Derives keys and short numeric passwords from MD5 digests. getKey hashes a time string followed
 * by an IP. getPwd hashes serial, token and time, reads the first eight hex digits as a
 * little-endian unsigned 32-bit value through mdhex2int, and keeps its last eight decimal digits.
 * get32MD5Str is a separate MD5-to-hex helper.
 */
package giant.data;

import com.galbevel.lib.utils.GiantLog;

import com.galbevel.lib.hash.HashUtil;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Mibao {

    public static String getKey(final String ip, final String time) {
        String key = time;
        key += ip;
        return HashUtil.md5Hex(key);
    }

    public String getPwd(final String sn, final String token, final String time) {
        String s = null;
        // A password is produced only for a nine-character serial starting with "3", a
        // 32-character token and a 12-character time; other input returns null.
        if (sn.length() == 9 && token.length() == 32 && time.length() == 12 && sn.substring(0, 1).equals("3")) {
            String pwd = sn + token + time;
            pwd = HashUtil.md5Hex(pwd).substring(0, 8);
            Long aa = mdhex2int(pwd);
            // The remainder modulo 10^8 is printed without leading zeros, so the password can be
            // shorter than eight digits.
            aa = aa % 100000000;
            s = "" + aa;
        }
        return s;
    }

    /**
     * Hex pairs become four bytes, and the first byte is least significant: "12345678" gives bytes
     * 0x12, 0x34, 0x56, 0x78 and the value 0x78563412 = 2018915346, which getPwd cuts to 18915346.
     */
    private long mdhex2int(final String pwd) {
        int ret = 0;
        byte[] bin = new byte[4];
        char[] p = pwd.toCharArray();
        int i;
        for (i = 0; i < 8; i++) {
            if (p[i] > '0' && p[i] <= '9') {
                p[i] -= '0';
            } else if (p[i] > 'A' && p[i] <= 'F') {
                p[i] -= 55;
            } else if (p[i] > 'a' && p[i] <= 'f') {
                p[i] -= 87;
            }
        }
        for (i = 0; i < 4; i++) {
            byte aa = (byte) (p[i * 2] << 4 | p[i * 2 + 1]);
            GiantLog.w("" + i, "" + (int) aa);
            bin[i] = aa;
        }
        for (i = 0; i < 4; i++) {
            ret += (bin[i] & 0xff) << (i * 8);
        }
        GiantLog.d("ret:", "" + ret);
        // A fourth byte of 0x80 or more pushes the int negative; masking with 0xFFFFFFFF restores
        // the unsigned value.
        if (ret < 0) {
            long unsignedIntt = getUnsignedIntt(ret);
            GiantLog.d("ret2:",""+unsignedIntt);
            return unsignedIntt;
        }
        return ret;
    }

    public int getUnsignedByte(final byte data) {
        GiantLog.d("getUnsignedByte", "" + (data & 0xFF));
        return data & 0xFF;
    }

    public long getUnsignedIntt(final int data) {
        GiantLog.d("getUnsignedIntt", "" + (data & 0x0FFFFFFFFL));
        return data & 0x0FFFFFFFFL;
    }

	public static final String get32MD5Str(String str) {
		MessageDigest messageDigest = null;

		try {
			messageDigest = MessageDigest.getInstance("MD5");

			messageDigest.reset();

			messageDigest.update(str.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			System.out.println("NoSuchAlgorithmException caught!");
			System.exit(-1);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		byte[] byteArray = messageDigest.digest();

		StringBuffer md5StrBuff = new StringBuffer();

		for (int i = 0; i < byteArray.length; i++) {
			// Bytes below 0x10 get a leading "0", so each byte yields two characters, 32 in all.
			if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
				md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
			else
				md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
		}

		return md5StrBuff.toString();
	}


}
