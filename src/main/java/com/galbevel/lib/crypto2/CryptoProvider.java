/*
 * Builds one shared RsaCipherService on first use, registering the Bouncy Castle JCE provider just
 * before, and returns that same instance on every later call.
 */
package com.galbevel.lib.crypto2;

import java.security.Security;

/**
 * Provide implement for {@link com.galbevel.lib.crypto2.CipherService}
 *
 */
public class CryptoProvider {

    private static CipherService instance = null;

    public static CipherService getInstance() {
        if (instance == null) {
            Security.addProvider(new org.bouncycastle.jce.provider.BouncyCastleProvider());
            instance = new RsaCipherService();
        }

        return instance;
    }
}
