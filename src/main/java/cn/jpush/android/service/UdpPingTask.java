/*
 * Sends one UDP datagram to ServiceInterface.secondaryHost and secondaryPort. The packet is built
 * from a two-byte length, the tag text from strings[1], the port converted to two bytes by
 * ByteUtil, and the caller's data. Each instance runs once as a Runnable and reads nothing back.
 * Socket and I/O failures are logged as warnings, and the finally block closes any socket that was
 * opened.
 */
package cn.jpush.android.service;

import cn.jpush.android.util.ByteUtil;
import cn.jpush.android.util.Logger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

final class UdpPingTask implements Runnable {

    /**
     * Value written into the packet body; the destination port comes from ServiceInterface
     * instead.
     */
    final int port;
    final byte[] data;

    UdpPingTask(int port, byte[] data) {
        this.port = port;
        this.data = data;
    }

    @Override
    public void run() {
        DatagramSocket socket = null;
        try {
            byte[] portData = ByteUtil.toBytes(port, 2);

            socket = new DatagramSocket();
            InetAddress address = InetAddress.getByName(ServiceInterface.secondaryHost);
            byte[] tagData = strings[1].getBytes();
            // The length counts the port, tag and data bytes but not the two length bytes
            // themselves. For example, a 2-byte port, a 4-byte tag and 10 data bytes give 16.
            short totalLength = (short) (portData.length + tagData.length + data.length);

            // High byte first, so a length of 16 is stored as 0x00 then 0x10.
            byte[] dataLength = new byte[]{(byte) ((totalLength >> 8) & 0xFF), (byte) (totalLength & 0xFF)};
            byte[] sendData = new byte[2 + dataLength.length + tagData.length + data.length];

            // The header is laid out as the length bytes, then the tag, then the port bytes
            // directly after the tag.
            System.arraycopy(dataLength, 0, sendData, 0, dataLength.length);
            System.arraycopy(tagData, 0, sendData, dataLength.length, tagData.length);
            System.arraycopy(portData, 0, sendData, dataLength.length + tagData.length, portData.length);
            System.arraycopy(data, 0, sendData, 6, data.length);

            DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length, address, ServiceInterface.secondaryPort);

            new StringBuilder(strings[0]).append(address).append(strings[2]).append(ServiceInterface.secondaryPort).toString();
            Logger.trace();
            // The 5 second timeout governs receives only, and this task performs none.
            socket.setSoTimeout(5000);
            socket.send(sendPacket);

        } catch (SocketException socketException) {
            // Socket errors get the same handling as other I/O errors: log a warning and close.
            try {
                Logger.warn();
            } finally {
                if (socket != null)
                    socket.close();
            }
        } catch (IOException ioException) {
            try {
                Logger.warn();
            } finally {
                if (socket != null)
                    socket.close();
            }
        } finally {
            if (socket != null)
                socket.close();
        }
    }

    /**
     * Three text constants used for log text and the packet tag, filled by the static block below.
     */
    private static final String[] strings;

    static {
        // Fills three slots, one per pass of the outer loop. The first pass (state -1) stores slot
        // 0, state 0 stores slot 1, and state 1 stores slot 2 and then publishes the array. Each
        // character is XORed with this class's own five-value key, chosen by position modulo 5.
        String[] decoded = new String[3];
        String str = "";
        int state = -1;
        int index = 0;
        outer:
        while (true) {
            char[] chars = str.toCharArray();
            int length = chars.length;
            int pos;
            int skip;
            if (length == 1) {
                pos = 0;
                skip = 0;
            } else {
                pos = 0;
                skip = 1;
            }
            while (true) {
                if (skip == 0) {
                    int keyPos = pos;
                    char[] buffer = chars;
                    while (true) {
                        char c = buffer[pos];
                        int key;
                        switch (keyPos % 5) {
                            case 0:
                                key = 27;
                                break;
                            case 1:
                                key = 43;
                                break;
                            case 2:
                                key = 20;
                                break;
                            case 3:
                                key = 58;
                                break;
                            default:
                                key = 89;
                                break;
                        }
                        buffer[pos] = (char) (key ^ c);
                        pos = keyPos + 1;
                        if (length != 0) {
                            break;
                        }
                        buffer = chars;
                        keyPos = pos;
                        pos = length;
                    }
                    skip = 1;
                    continue;
                }
                if (length <= pos) {
                    String value = new String(chars).intern();
                    switch (state) {
                        case 0:
                            decoded[index] = value;
                            index = 2;
                            str = "";
                            state = 1;
                            continue outer;
                        case 1:
                            decoded[index] = value;
                            strings = decoded;
                            break outer;
                        default:
                            decoded[index] = value;
                            str = "";
                            index = 1;
                            state = 0;
                            continue outer;
                    }
                }
                skip = 0;
            }
        }
    }
}
