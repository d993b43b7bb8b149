package com.galbevel.lib.crypto;

import com.galbevel.lib.util.Base64Util;

/**
 * Shared 3DES helper (DESede/CBC/PKCS5Padding through DesCipher). The key and the IV are plain
 * text: the key is the bytes of a 24-char text (e.g. md5Hex(token).substring(0, 24)), the IV the
 * bytes of an 8-char text. The "key/iv from text" methods hand the text back as it is.
 * Ciphertext is Base64 text; plain text is UTF-8.
 */
public class DesCipher2 {

    private static DesCipher2 instance = new DesCipher2();

    private String key;
    private String iv;

    private DesCipher2() {
    }

    public static DesCipher2 getInstance() {
        return instance;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setIv(String iv) {
        this.iv = iv;
    }

    public void setCryptKey(String cryptKey) {
        setIv(cryptKey);
    }

    public void setPassword(String password) {
        setIv(password);
    }

    // key from text
    public String deriveKey(String text) {
        return text;
    }

    public String generateKey(String text) {
        return deriveKey(text);
    }

    public String buildKey(String text) {
        return deriveKey(text);
    }

    public String formatKey(String text) {
        return deriveKey(text);
    }

    public String createKey(String text) {
        return deriveKey(text);
    }

    public String encodeKey(String text) {
        return deriveKey(text);
    }

    public String makeKey(String text) {
        return deriveKey(text);
    }

    public String parseKey(String text) {
        return deriveKey(text);
    }

    public String toKey(String text) {
        return deriveKey(text);
    }

    public String toKeyBytes(String text) {
        return deriveKey(text);
    }

    // iv from text
    public String encryptKey(String text) {
        return deriveKey(text);
    }

    public String buildIv(String text) {
        return deriveKey(text);
    }

    public String deriveCryptKey(String text) {
        return deriveKey(text);
    }

    public String createIv(String text) {
        return deriveKey(text);
    }

    public String encryptIv(String text) {
        return deriveKey(text);
    }

    public String encodeIv(String text) {
        return deriveKey(text);
    }

    public String deriveIv(String text) {
        return deriveKey(text);
    }

    public String makeIv(String text) {
        return deriveKey(text);
    }

    public String toIv(String text) {
        return deriveKey(text);
    }

    public String encrypt(String text) {
        try {
            return DesCipher.encrypt(key.getBytes("UTF-8"), iv.getBytes("UTF-8"), text);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    public String encryptString(String text) {
        return encrypt(text);
    }

    public String encryptField(String text) {
        return encrypt(text);
    }

    public String decrypt(String text) {
        try {
            byte[] plain = DesCipher.decrypt(key.getBytes("UTF-8"), iv.getBytes("UTF-8"),
                    Base64Util.decode(text));
            return new String(plain, "UTF-8");
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    public String decryptString(String text) {
        return decrypt(text);
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
