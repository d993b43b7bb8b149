package com.galbevel.lib.crypto2;

import java.security.Key;

/**
 * Recording keys used in RSA encryption
 *
 */
public class RsaKeyHolder implements KeyRef {
    /**
     * Key holder for RsaCipherService, which casts every KeyRef it receives to this class.
     */
    private Key key;

    public RsaKeyHolder(Key key) {
        this.key = key;
    }

    public Key getKey() {
        return key;
    }
}
