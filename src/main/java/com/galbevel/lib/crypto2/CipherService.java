package com.galbevel.lib.crypto2;

import java.io.File;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Define cipher interface
 *
 */
public interface CipherService {

    /**
     * Load key file
     *
     * @param file key file to read from
     * @return KeyRef
     */
    KeyRef loadKey(File file);

    /**
     * Data encryption
     * @param data Plain data to encrypt
     * @param key    encryption key
     * @return encrypted data
     */
    byte[] encrypt(byte[] data, KeyRef key);

    /**
     * Data decryption
     * @param data encrypted data
     * @param key decryption key
     * @return decrypted data
     * @throws java.security.InvalidKeyException
     * @throws NoSuchAlgorithmException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     * @throws NoSuchPaddingException
     */
    byte[] decrypt(byte[] data, KeyRef key) throws InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException;

}
