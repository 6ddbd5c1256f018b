/*
 * Stand-in for a second-generation Chinese ID card itself (the chip that a phone's NFC or a reader's radio talks to).
 * Replaces the card placed on the reader: the card is the file that the system property "safepad.idcard.file" names,
 * read afresh at every command (no property or no such file = no card on the reader).
 *
 * Card file, either of:
 *  1. the card data: 256 bytes of text (UCS-2LE: name 30, sex code 2, nation code 4, birth yyyyMMdd 16, address 70,
 *     ID number 36, issuing authority 30, valid from yyyyMMdd 16, valid to yyyyMMdd or 长期 16, 36 bytes spare)
 *     + 1024 bytes WLT photo, optionally + 1024 bytes fingerprint: 1280 or 2304 bytes; other sizes are a damaged card;
 *  2. a reader reply frame (starts with AA AA AA 96), as CardReaderStandIn sends for a read with fingerprint (30 10):
 *     the card serves the data inside it.
 *
 * Card commands answered (APDU in, data + SW1 SW2 out):
 *  00 A4 00 00 02 60 02   select the ID data file -> 90 00 (6A 82 no card, 6F 00 damaged card)
 *  80 B0 hi lo len        read len bytes of the data file at offset hi lo -> data + 1 byte XOR of data + 90 00
 *                         (6B 00 beyond the end); the data file is text length (2) photo length (2)
 *                         fingerprint length (2), then text, photo, fingerprint
 *  anything else          6D 00
 */
package com.cyrelio.device;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

public final class IdCardStandIn {
    public static final String CARD_FILE = "safepad.idcard.file";
    private static final byte[] SELECT = {0x00, (byte) 0xA4, 0x00, 0x00, 0x02, 0x60, 0x02};

    private IdCardStandIn() {
    }

    /**
     * The bytes of the card file, or null when there is no card. path null = the file the setting names.
     */
    public static byte[] load(String path) {
        String p = path != null ? path : System.getProperty(CARD_FILE);
        try {
            return p == null ? null : Files.readAllBytes(new File(p).toPath());
        } catch (Exception e) {
            return null;
        }
    }

    static boolean isFrame(byte[] card) {
        return card.length >= 4 && card[0] == (byte) 0xAA && card[1] == (byte) 0xAA && card[2] == (byte) 0xAA
                && card[3] == (byte) 0x96;
    }

    /**
     * The card's data file (lengths + text + photo + fingerprint), or null for a damaged card.
     */
    static byte[] dataFile(byte[] card) {
        int t, p, f, start;
        byte[] src;
        if (isFrame(card)) {
            if (card.length < 7) {
                return null;
            }
            int len = ((card[5] & 0xff) << 8) | (card[6] & 0xff);
            src = Arrays.copyOfRange(card, 7, Math.max(7, Math.min(card.length, 7 + len - 1)));
            if (src.length < 9) {
                return null;
            }
            t = u16(src, 3);
            p = u16(src, 5);
            int x = u16(src, 7);
            boolean hasFp = x == 0 || x == 1024;
            f = hasFp ? x : 0;
            start = hasFp ? 9 : 7;
        } else {
            if (card.length != 1280 && card.length != 2304) {
                return null;
            }
            src = card;
            t = 256;
            p = 1024;
            f = card.length - 1280;
            start = 0;
        }
        byte[] ef = new byte[6 + src.length - start];
        ef[0] = (byte) (t >> 8);
        ef[1] = (byte) t;
        ef[2] = (byte) (p >> 8);
        ef[3] = (byte) p;
        ef[4] = (byte) (f >> 8);
        ef[5] = (byte) f;
        System.arraycopy(src, start, ef, 6, src.length - start);
        return ef;
    }

    static int u16(byte[] b, int i) {
        return ((b[i] & 0xff) << 8) | (b[i + 1] & 0xff);
    }

    /**
     * The card placed by the setting answers a command.
     */
    public static byte[] transceive(byte[] apdu) {
        return transceive(null, apdu);
    }

    public static byte[] transceive(String path, byte[] apdu) {
        byte[] card = load(path);
        byte[] ef = card == null ? null : dataFile(card);
        boolean select = Arrays.equals(SELECT, apdu);
        boolean read = apdu != null && apdu.length == 5 && apdu[0] == (byte) 0x80 && apdu[1] == (byte) 0xB0;
        if (!select && !read) {
            return new byte[]{0x6D, 0x00};
        }
        if (ef == null) {
            return card == null ? new byte[]{0x6A, (byte) 0x82} : new byte[]{0x6F, 0x00};
        }
        if (select) {
            return new byte[]{(byte) 0x90, 0x00};
        }
        int off = u16(apdu, 2);
        int len = apdu[4] & 0xff;
        if (off + len > ef.length) {
            return new byte[]{0x6B, 0x00};
        }
        byte[] r = Arrays.copyOf(Arrays.copyOfRange(ef, off, off + len), len + 3);
        byte x = 0;
        for (int i = 0; i < len; i++) {
            x ^= r[i];
        }
        r[len] = x;
        r[len + 1] = (byte) 0x90;
        return r;
    }
}
