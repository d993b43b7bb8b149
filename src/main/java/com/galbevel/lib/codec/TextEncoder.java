/*
 * Encodes bytes into text line by line. encodeStream reads up to bytesPerLine bytes per line and
 * calls encodeLinePrefix. It then passes each atom of bytesPerAtom bytes, the last possibly
 * shorter, to encodeAtom, and ends full lines with encodeLineEnd. initPrinter must run first,
 * because encodeLineEnd writes through the shared ps field.
 */
package com.galbevel.lib.codec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;

public abstract class TextEncoder {

    protected PrintStream ps;

    protected abstract int bytesPerAtom();

    /**
     * Returns how many bytes were placed at the start of temp, stopping at the first end of
     * stream; 0 means nothing was left.
     */
    protected int readBlock(InputStream is, byte[] temp) throws IOException {
        int i;
        for (i = 0; i < temp.length; i++) {
            int j = is.read();
            if (j != -1) {
                temp[i] = (byte)j;
            }
            else {
                return i;
            }
        }
        return temp.length;
    }

    public String encode(byte[] b) {
        ByteArrayOutputStream os;

        os = new ByteArrayOutputStream();
        InputStream is = new ByteArrayInputStream(b);
        try {
            encodeStream(is, os);
            // Bytes map one-to-one to chars through ISO-8859-1, and any failure becomes an Error.
            return os.toString("8859_1");
        }
        catch (Exception e) {
            throw new Error("CharacterEncoder.encode internal error");
        }
    }

    public void encodeStream(InputStream is, OutputStream os) throws IOException {
        byte[] temp = new byte[bytesPerLine()];
        int i;
        initPrinter(os);
        do {
            int j = readBlock(is, temp);
            i = j;
            if (j == 0) {
                break;
            }
            encodeLinePrefix(os, i);
            for (int k = 0; k < i; k += bytesPerAtom()) {
                if (k + bytesPerAtom() <= i) {
                    encodeAtom(os, temp, k, bytesPerAtom());
                }
                else {
                    encodeAtom(os, temp, k, i - k);
                }
            }
            // Take bytesPerLine 57 and 60 input bytes: the first line is full and gets a line end,
            // and the second holds 3 bytes and breaks here without one. A final full line gets a
            // line end, and the next read then returns 0.
            if (i < bytesPerLine()) {
                break;
            }
            encodeLineEnd(os);
        }
        while (true);
        encodeEnd(os);
    }

    protected void initPrinter(OutputStream os) {
        ps = new PrintStream(os);
    }

    protected void encodeLinePrefix(OutputStream o, int i) {

    }

    protected abstract void encodeAtom(OutputStream outStream, byte[] b, int i, int j)
        throws IOException;

    protected abstract int bytesPerLine();

    protected void encodeLineEnd(OutputStream os) {
        ps.println();
    }

    protected void encodeEnd(OutputStream os) {
    }
}
