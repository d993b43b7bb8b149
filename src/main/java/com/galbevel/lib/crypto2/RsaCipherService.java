/*
 * Encrypts and decrypts with RSA and PKCS#1 v1.5 padding through the JCE, reading the key from a
 * PEM file with Bouncy Castle. loadKey wraps the parsed public key in an RsaKeyHolder, and encrypt
 * and decrypt unwrap it again, so any KeyRef passed in must be an RsaKeyHolder. loadKey and
 * encrypt pass every exception on through rethrow, while decrypt declares its checked exceptions
 * instead.
 */
package com.galbevel.lib.crypto2;

import java.io.File;
import java.io.FileReader;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;

/**
 * RSA Encryption Service
 *
 */
public class RsaCipherService implements CipherService {

    /**
     * Reads the first PEM object from the file as a public key; any failure, including a wrong
     * object type, is rethrown unchanged.
     */
    @Override
    public KeyRef loadKey(File file) {
        Key key = null;
        try {
            PEMParser keyReader = new PEMParser(new FileReader(file));
            try {
                key = new JcaPEMKeyConverter().getPublicKey((SubjectPublicKeyInfo) keyReader.readObject());
            } finally {
                keyReader.close();
            }
        } catch (Throwable e) {
            // rethrow always throws, so this throw only tells the compiler the path ends here.
            throw rethrow(e);
        }

        return new RsaKeyHolder(key);
    }

    @Override
    public byte[] encrypt(byte[] data, KeyRef key) {
        byte[] dataReturn = null;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            // A KeyRef of another class fails this cast with ClassCastException. With this padding
            // the input may be at most the key size minus 11 bytes, for example 256 - 11 = 245
            // bytes with a 2048-bit key.
            cipher.init(Cipher.ENCRYPT_MODE, ((RsaKeyHolder) key).getKey(), new SecureRandom());
            dataReturn = cipher.doFinal(data);
        } catch (Throwable e) {
            throw rethrow(e);
        }

        return dataReturn;
    }

    @Override
    public byte[] decrypt(byte[] data, KeyRef key) throws InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, ((RsaKeyHolder) key).getKey());

        return cipher.doFinal(data);
    }

    // Rethrows any exception, checked ones included, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call, so the cast is erased and the original
        // Throwable is thrown as it is, with no throws clause needed.
        throw (T) thrown;
    }
}
