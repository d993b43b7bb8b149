/*
 * Runs a pluggable block encoding over a byte stream. encode wraps the input in a
 * PushbackInputStream and calls encodeStart, then repeats a line loop: readLength gives the line
 * size, encodeBlock receives chunks of bytesPerAtom bytes, and encodeLineEnd closes the line.
 * Subclasses supply the sizes and override the hooks. The loop ends only when a hook throws
 * StreamEndException, after which encodeEnd runs.
 */
package com.galbevel.lib.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;

public abstract class BlockEncoder {

    protected abstract int bytesPerAtom();

    /**
     * Fills buf from offset one byte at a time. It returns -1 when the stream is already at its
     * end, otherwise the count read, which is below length only if the stream ended early.
     */
    protected int readBlock(InputStream is, byte[] buf, int offset, int length)
        throws IOException {
        int i;
        for (i = 0; i < length; i++) {
            int c = is.read();
            if (c != -1) {
                buf[i + offset] = (byte)c;
            }
            else {
                return (i == 0) ? -1 : i;
            }
        }
        return length;
    }

    public void encode(InputStream inStream, OutputStream outStream) throws IOException {
        int j = 0;
        PushbackInputStream ps = new PushbackInputStream(inStream);
        encodeStart(ps, outStream);
        try {
            while (true) {
                int totalBytes = readLength(ps, outStream);
                int k = 0;
                // With atom 3 and totalBytes 8, this loop sends two 3-byte blocks and the else
                // branch sends the last 2. With totalBytes 6 it sends one block here, and the ==
                // branch sends the second full one.
                while ((k + bytesPerAtom()) < totalBytes) {
                    encodeBlock(ps, outStream, bytesPerAtom());
                    k += bytesPerAtom();
                    j += bytesPerAtom();
                }
                if ((k + bytesPerAtom()) == totalBytes) {
                    encodeBlock(ps, outStream, bytesPerAtom());
                    j += bytesPerAtom();
                }
                else {
                    encodeBlock(ps, outStream, totalBytes - k);
                    j += totalBytes - k;
                }
                encodeLineEnd(ps, outStream);
            }
        }
        catch (StreamEndException e) {
            // StreamEndException is the normal exit. Any other IOException propagates out of
            // encode, and encodeEnd is then skipped.
            encodeEnd(ps, outStream);
        }
    }

    protected void encodeStart(PushbackInputStream ps, OutputStream o) {

    }

    /**
     * The default throws at once, so encode stops at the first block unless a subclass overrides
     * this and throws StreamEndException itself at end of input.
     */
    protected void encodeBlock(PushbackInputStream ps, OutputStream outStream, int size)
        throws IOException {
        throw new StreamEndException();
    }

    public byte[] encodeString(String s) throws IOException {
        byte[] bytes = new byte[s.length()];
        // This getBytes overload keeps only the low eight bits of each char, so chars above U+00FF
        // lose their high bits.
        s.getBytes(0, s.length(), bytes, 0);
        InputStream is = new ByteArrayInputStream(bytes);
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        encode(is, os);
        return os.toByteArray();
    }

    protected abstract int bytesPerBlock();

    protected void encodeEnd(PushbackInputStream ps, OutputStream o) {

    }

    protected int readLength(PushbackInputStream ps, OutputStream o) {
        return bytesPerBlock();
    }

    protected void encodeLineEnd(PushbackInputStream ps, OutputStream o) {

    }
}
