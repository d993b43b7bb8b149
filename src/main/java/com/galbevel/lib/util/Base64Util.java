package com.galbevel.lib.util;

/**
 * Base64 text of binary data (RSA and 3DES bytes on the wire): standard alphabet, no line
 * breaks. Decoding ignores line breaks and other characters outside the alphabet.
 */
public class Base64Util {

    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String text) {
        return java.util.Base64.getMimeDecoder().decode(text);
    }
}
