/*
 * Stand-in for a Kaer-protocol ID-card reader (USB OTG, serial or Bluetooth reader with its security module) with a
 * card on it. Replaces the reader hardware; the card is IdCardStandIn (the file that the system property
 * "safepad.idcard.file" names, or the path given to the constructor).
 *
 * Frames both ways: type 5 bytes, length 2 bytes (big-endian, counts data + check byte), data, check byte
 * (XOR of the two length bytes and the data). Bytes before the preamble AA AA AA 96 are skipped (wake-up bytes,
 * keep-alive packets); frames with a wrong check byte are ignored.
 *  A  AA AA AA 96 69  reader command, data = command (2) [+ parameters]; reply data = command (2) + status (1) + data:
 *       12 FF device info -> 90 "KAER-STANDIN_1.0_00000001"
 *       20 01 search card -> 9F (80 no card)      20 02 select card -> 90 (81 no card)
 *       30 01 read / 30 10 read with fingerprint -> 90 + text length (2) + photo length (2) [+ fingerprint length (2)]
 *             + text + photo [+ fingerprint]; 41 no card or damaged card. A card file that is itself a frame is
 *             sent as it is (make it the reply to 30 10, the read the clients send).
 *       other commands -> 91 (not supported); other frame types likewise, with their own type byte
 *  B  AA AA AA 96 6A  card command passed to the card; reply B frame with the card's answer
 *  C  AA AA AA 96 6B  (beidou mode) the read reply cut into packets: C + total + number (from 1) + 57 bytes
 * USB mode pads every reply to whole 64-byte packets, as the USB reader sends them.
 */
package com.cyrelio.device;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class CardReaderStandIn {
    private final String cardPath;
    private final boolean usb;
    private final boolean beidou;
    private final ByteArrayOutputStream commands = new ByteArrayOutputStream();
    private byte[] replies = new byte[0];
    private boolean closed;

    /** Serial or Bluetooth reader, card from the setting. */
    public CardReaderStandIn() {
        this(null, false, false);
    }

    /**
     * @param cardPath card file, null = the file the setting names
     * @param usb      pad replies to 64-byte USB packets
     * @param beidou   send the read reply as C packets (beidou terminal)
     */
    public CardReaderStandIn(String cardPath, boolean usb, boolean beidou) {
        this.cardPath = cardPath;
        this.usb = usb;
        this.beidou = beidou;
    }

    /** Host to reader. */
    public synchronized void write(byte[] b, int off, int len) {
        commands.write(b, off, len);
        byte[] in = commands.toByteArray();
        int pos = 0;
        while (true) {
            while (pos + 4 <= in.length && !(in[pos] == (byte) 0xAA && in[pos + 1] == (byte) 0xAA
                    && in[pos + 2] == (byte) 0xAA && in[pos + 3] == (byte) 0x96)) {
                pos++;
            }
            if (pos + 7 > in.length) {
                break;
            }
            int flen = IdCardStandIn.u16(in, pos + 5);
            if (flen < 1 || pos + 7 + flen > in.length) {
                if (flen < 1) {
                    pos += 4;
                    continue;
                }
                break;
            }
            byte[] data = Arrays.copyOfRange(in, pos + 7, pos + 7 + flen - 1);
            if (check(flen, data) == in[pos + 6 + flen]) {
                answer(in[pos + 4], data);
            }
            pos += 7 + flen;
        }
        commands.reset();
        commands.write(in, Math.min(pos, in.length), in.length - Math.min(pos, in.length));
    }

    /**
     * Reader to host: up to len bytes, waiting at most timeoutMs; 0 on timeout, -1 when closed or interrupted.
     */
    public synchronized int read(byte[] b, int off, int len, int timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        try {
            while (replies.length == 0 && !closed) {
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return 0;
                }
                wait(left);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1;
        }
        if (replies.length == 0) {
            return -1;
        }
        int n = Math.min(len, replies.length);
        System.arraycopy(replies, 0, b, off, n);
        replies = Arrays.copyOfRange(replies, n, replies.length);
        return n;
    }

    public synchronized void close() {
        closed = true;
        notifyAll();
    }

    /** Reads block until the reader sends; closed or interrupted: IOException. */
    public InputStream getInputStream() {
        return new InputStream() {
            @Override
            public int read() throws IOException {
                byte[] one = new byte[1];
                return read(one, 0, 1) < 0 ? -1 : one[0] & 0xff;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                int n;
                do {
                    n = CardReaderStandIn.this.read(b, off, len, 1000);
                } while (n == 0);
                if (Thread.currentThread().isInterrupted()) {
                    throw new InterruptedIOException();
                }
                if (n < 0) {
                    throw new IOException("reader closed");
                }
                return n;
            }

            @Override
            public void close() {
                CardReaderStandIn.this.close();
            }
        };
    }

    public OutputStream getOutputStream() {
        return new OutputStream() {
            @Override
            public void write(int b) {
                CardReaderStandIn.this.write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                CardReaderStandIn.this.write(b, off, len);
            }

            @Override
            public void close() {
                CardReaderStandIn.this.close();
            }
        };
    }

    private static byte check(int len, byte[] data) {
        int x = (len >> 8) ^ len;
        for (byte d : data) {
            x ^= d;
        }
        return (byte) x;
    }

    static byte[] frame(byte[] head, byte[] data) {
        int len = data.length + 1;
        byte[] f = Arrays.copyOf(head, 7 + len);
        f[5] = (byte) (len >> 8);
        f[6] = (byte) len;
        System.arraycopy(data, 0, f, 7, data.length);
        f[f.length - 1] = check(len, data);
        return f;
    }

    private static byte[] head(byte type) {
        return new byte[]{(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, type};
    }

    private static byte[] reply(byte c0, byte c1, int status, byte[] data) {
        byte[] r = new byte[3 + data.length];
        r[0] = c0;
        r[1] = c1;
        r[2] = (byte) status;
        System.arraycopy(data, 0, r, 3, data.length);
        return r;
    }

    private void answer(byte type, byte[] data) {
        if (type == 0x6A) {
            send(frame(head(type), IdCardStandIn.transceive(cardPath, data)));
            return;
        }
        byte c0 = data.length > 0 ? data[0] : 0;
        byte c1 = data.length > 1 ? data[1] : 0;
        int cmd = ((c0 & 0xff) << 8) | (c1 & 0xff);
        byte[] card = IdCardStandIn.load(cardPath);
        byte[] none = new byte[0];
        if (type != 0x69) {
            send(frame(head(type), reply(c0, c1, 0x91, none)));
        } else if (cmd == 0x12FF) {
            send(frame(head(type), reply(c0, c1, 0x90, "KAER-STANDIN_1.0_00000001".getBytes(StandardCharsets.US_ASCII))));
        } else if (cmd == 0x2001) {
            send(frame(head(type), reply(c0, c1, card != null ? 0x9F : 0x80, none)));
        } else if (cmd == 0x2002) {
            send(frame(head(type), reply(c0, c1, card != null ? 0x90 : 0x81, none)));
        } else if (cmd == 0x3001 || cmd == 0x3010) {
            byte[] out;
            byte[] ef = card == null ? null : IdCardStandIn.dataFile(card);
            if (card != null && IdCardStandIn.isFrame(card)) {
                out = card;
            } else if (ef == null) {
                out = frame(head(type), reply(c0, c1, 0x41, none));
            } else {
                // the data file without the fingerprint length for 30 01
                int f = IdCardStandIn.u16(ef, 4);
                byte[] body = cmd == 0x3010 ? ef : new byte[ef.length - 2 - f];
                if (cmd == 0x3001) {
                    System.arraycopy(ef, 0, body, 0, 4);
                    System.arraycopy(ef, 6, body, 4, body.length - 4);
                }
                out = frame(head(type), reply(c0, c1, 0x90, body));
            }
            if (beidou) {
                int total = (out.length + 56) / 57;
                for (int i = 0; i < total; i++) {
                    byte[] p = Arrays.copyOf(head((byte) 0x6B), 64);
                    p[5] = (byte) total;
                    p[6] = (byte) (i + 1);
                    System.arraycopy(out, i * 57, p, 7, Math.min(57, out.length - i * 57));
                    send(p);
                }
            } else {
                send(out);
            }
        } else {
            send(frame(head(type), reply(c0, c1, 0x91, none)));
        }
    }

    private synchronized void send(byte[] f) {
        int n = usb ? (f.length + 63) / 64 * 64 : f.length;
        byte[] r = Arrays.copyOf(replies, replies.length + n);
        System.arraycopy(f, 0, r, replies.length, f.length);
        replies = r;
        notifyAll();
    }
}
