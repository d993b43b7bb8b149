/*
 * Hashes a string to lowercase MD5 hex, and encrypts or decrypts with Triple-DES in CBC mode with
 * PKCS5 padding. encrypt takes UTF-8 text and returns Base64 text, while decrypt takes raw
 * ciphertext bytes and returns raw plaintext. A caller must therefore Base64-decode before decrypt
 * and decode its result as UTF-8. Both build the key and IV the same way, so the same key and IV
 * bytes must be used on each side.
 */
package com.galbevel.lib.crypto;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

import com.galbevel.lib.util.Base64Util;

public class DesCipher {

    /**
     * Returns 32 hex chars for the 16-byte digest, or null after printing the stack trace if
     * hashing fails.
     */
    public static final String md5(String s) {
        char hexDigits[] = { // 用来将字节转换成 16 进制表示的字符
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b',
            'c', 'd', 'e', 'f'};
        try {
            // getBytes() uses the platform default charset, so non-ASCII input can hash
            // differently on platforms with different defaults.
            byte[] strTemp = s.getBytes();
            // 使用MD5创建MessageDigest对象
            MessageDigest mdTemp = MessageDigest.getInstance("MD5");
            mdTemp.update(strTemp);
            byte[] md = mdTemp.digest();
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The byte is sign-extended to int before >>>, and & 0xf keeps only the high
                // nibble. For example, byte 0xAB becomes 0xFFFFFFAB, shifts to 0x0FFFFFFA and
                // masks to 0xA, giving 'a', and the next line gives 'b' from the low nibble.
                str[k++] = hexDigits[byte0 >>> 4 & 0xf];
                str[k++] = hexDigits[byte0 & 0xf];
            }

            return new String(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Triple-DES in CBC mode with PKCS5 padding. DESedeKeySpec reads the first 24 key bytes and
     * needs at least that many. The IV must be 8 bytes. The result is the ciphertext passed
     * through Base64Util.encode.
     */
    public static String encrypt(byte[] keyBytes, byte[] ivBytes, String content)
        throws Exception {
        SecureRandom sr = new SecureRandom();
        DESedeKeySpec dks = new DESedeKeySpec(keyBytes);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
        SecretKey key = keyFactory.generateSecret(dks);
        IvParameterSpec iv = new IvParameterSpec(ivBytes);
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, iv, sr);
        byte[] data = content.getBytes("UTF-8");
        byte[] encryptedData = cipher.doFinal(data);
        return Base64Util.encode(encryptedData);
    }

    /**
     * 3DES加密算法解密被加密的字节数组
     *
     * @param keybyte
     *            字节型密钥
     * @param ivbyte
     *            字节型初始向量
     * @param value
     *            被解密的字节数组的字节表示形式
     * @return 解密后的字节数组 解密后的字节数组
     * @throws InvalidAlgorithmParameterException
     * @throws InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     */
    public static byte[] decrypt(byte[] keybyte, byte[] ivbyte, byte[] value)
        throws InvalidAlgorithmParameterException, InvalidKeyException,
        NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
        IllegalBlockSizeException, NoSuchPaddingException {
        DESedeKeySpec dks = new DESedeKeySpec(keybyte);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
        SecretKey key = keyFactory.generateSecret(dks);
        IvParameterSpec iv = new IvParameterSpec(ivbyte);
        Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, iv, new SecureRandom());
        // value must be a whole number of 8-byte blocks, or doFinal throws
        // IllegalBlockSizeException.
        return cipher.doFinal(value);
    }
}
