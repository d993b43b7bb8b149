/*
 * An IOException subclass that carries a caller-supplied message.
 */
package com.galbevel.lib.codec;

import java.io.IOException;

public class CodecException extends IOException{
    public CodecException(String msg) {
        super(msg);
    }
}
