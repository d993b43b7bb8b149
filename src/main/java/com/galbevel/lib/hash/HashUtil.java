/*
 * Turns a string into the lowercase hex of its MD5 digest, two chars per digest byte, the same way
 * DesCipher.md5 does.
 */
package com.galbevel.lib.hash;

public class HashUtil {

    public static final String md5Hex(String s) {

        char hexDigits[] = { // 用来将字节转换成 16 进制表示的字符
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b',
            'c', 'd', 'e', 'f'};
        try {
            byte[] strTemp = s.getBytes();
            // 使用MD5创建MessageDigest对象
            java.security.MessageDigest mdTemp = java.security.MessageDigest
                                                 .getInstance("MD5");
            mdTemp.update(strTemp);
            byte[] md = mdTemp.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }

            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unlike DesCipher.md5, a failure yields an empty string rather than null, after the stack
        // trace is printed.
        return "";
    }
}
