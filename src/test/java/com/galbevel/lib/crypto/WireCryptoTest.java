package com.galbevel.lib.crypto;

import static org.junit.Assert.assertEquals;

import com.galbevel.lib.crypto2.CipherService;
import com.galbevel.lib.crypto2.CryptoProvider;
import com.galbevel.lib.crypto2.KeyRef;
import com.galbevel.lib.hash.HashUtil;
import com.galbevel.lib.util.Base64Util;

import java.io.File;
import java.io.FileWriter;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.junit.Test;

/** The wire rules: 3DES with text key/iv (DesCipher2) and RSA with the PEM public key (crypto2). */
public class WireCryptoTest {

    @Test
    public void desCipher2MatchesPlainDesede() throws Exception {
        String key = HashUtil.md5Hex("some-token").substring(0, 24);
        String iv = HashUtil.md5Hex("rsa-password").substring(0, 8);
        DesCipher2 des = DesCipher2.getInstance();
        des.setKey(des.deriveKey(key));
        des.setCryptKey(des.buildIv(iv));
        String wire = des.encrypt("10086" + "1700000000");

        Cipher c = Cipher.getInstance("DESede/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DESede")
                .generateSecret(new DESedeKeySpec(key.getBytes("UTF-8"))), new IvParameterSpec(iv.getBytes("UTF-8")));
        assertEquals(Base64.getEncoder().encodeToString(c.doFinal("100861700000000".getBytes("UTF-8"))), wire);
        assertEquals("100861700000000", des.decryptString(wire));
    }

    @Test
    public void rsaBothWaysWithPemPublicKey() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(1024);
        KeyPair pair = gen.generateKeyPair();
        File pem = File.createTempFile("public", ".pem");
        pem.deleteOnExit();
        FileWriter w = new FileWriter(pem);
        w.write("-----BEGIN PUBLIC KEY-----\n"
                + Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(pair.getPublic().getEncoded())
                + "\n-----END PUBLIC KEY-----\n");
        w.close();
        CipherService cipher = CryptoProvider.getInstance();
        KeyRef key = cipher.loadKey(pem);

        // app -> server: public-key encrypt, private decrypt
        String wire = Base64Util.encode(cipher.encrypt("token1700000000".getBytes(), key));
        Cipher server = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        server.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        assertEquals("token1700000000", new String(server.doFinal(Base64.getMimeDecoder().decode(wire)), "UTF-8"));

        // server -> app: private-key encrypt, the app decrypts with the public key
        server.init(Cipher.ENCRYPT_MODE, pair.getPrivate());
        String reply = Base64.getEncoder().encodeToString(server.doFinal("312345678".getBytes("UTF-8")));
        assertEquals("312345678", new String(cipher.decrypt(Base64Util.decode(reply), key), "UTF-8"));
    }
}
