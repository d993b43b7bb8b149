/*
 * A message-less IOException that BlockEncoder.encode catches as its normal end-of-input signal.
 */
package com.galbevel.lib.codec;

import java.io.IOException;

public class StreamEndException extends IOException {
    public StreamEndException () {}
}
