/*
 * Builds ID-card data and the reader's reply frames, writes them to a temporary file that a system
 * property names, and checks each com.cyrelio.sdk read client against that file: serial, OTG, NFC
 * and Bluetooth. Each client must return the expected IDCardItem, and its error code when the
 * frame is bad, the card is missing or the connection is missing. Two Robolectric shadows are
 * registered for every test in the class. One sends USB bulk transfers to the static usbReader and
 * the other sends NFC-B transceive calls to IdCardStandIn, so the clients never touch a radio or a
 * port driver. Each test places a card before reading, and removeCard clears the property
 * afterwards so no card carries into the next test.
 */
package com.elvavel.safePad;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcB;
import android.os.Bundle;

import com.cyrelio.device.CardReaderStandIn;
import com.cyrelio.device.IdCardStandIn;
import com.cyrelio.sdk.IDCardItem;
import com.cyrelio.sdk.nfc.NfcReadClient;
import com.cyrelio.sdk.otg.OtgReadClient;
import com.cyrelio.sdk.serial.SerialReadClient;
import com.cyrelio.sdk.union.BtReadClient;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBasicTagTechnology;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each ID-card read client of com.cyrelio.sdk reads a card file made here, and its error paths. */
@Config(shadows = {CardReaderTest.ReaderUsbConnection.class, CardReaderTest.CardNfcB.class})
public class CardReaderTest extends AppTestCase {

    /** The USB reader on the other end of the OTG connection. */
    static CardReaderStandIn usbReader;

    // The OTG test must set usbReader before the client's first transfer, because every bulk
    // transfer in these tests goes through this method to that field.
    @Implements(UsbDeviceConnection.class)
    public static class ReaderUsbConnection extends ShadowUsbDeviceConnection {
        @Implementation
        protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
            // Direction comes from the endpoint address. In the OTG test, 0x01 is OUT and 0x81 is
            // IN, so the client's writes reach the reader and its reads come back from it.
            if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                // The whole length is reported as sent, so the client never sees a short write.
                usbReader.write(buffer, 0, length);
                return length;
            }
            // The reader decides how many bytes arrive within the timeout, and that count is
            // passed straight back as the transfer's result.
            return usbReader.read(buffer, 0, length, timeout);
        }
    }

    /** The phone's NFC-B radio, with the card of the setting on it. */
    @Implements(NfcB.class)
    public static class CardNfcB extends ShadowBasicTagTechnology {
        @Implementation
        protected byte[] transceive(byte[] data) {
            // IdCardStandIn.transceive is static, so any NfcB the client gets from any tag reaches
            // the same card; each command it sends is answered here.
            return IdCardStandIn.transceive(data);
        }
    }

    /** Card data (1280 bytes): 256 bytes UTF-16LE text in the card's fields, then a 1024-byte photo. */
    static byte[] cardData(String name, String idNo) {
        // The field widths add up to 15+1+2+8+35+18+15+8+8 = 110 characters. Padding to 128
        // characters gives 256 bytes of UTF-16LE at two bytes per character. assertCard expects
        // the gender code "1" and nation code "01" to come back as 男 and 汉. pad never shortens, so
        // a name over 15 characters would shift every later field.
        String text = pad(name, 15) + "1" + "01" + "19900307" + pad("北京市东城区测试路1号", 35) + pad(idNo, 18)
                + pad("北京市公安局东城分局", 15) + "20200101" + "20400101";
        // copyOf zero-fills bytes 256 to 1279, and the loop then overwrites that whole range.
        byte[] card = Arrays.copyOf(pad(text, 128).getBytes(StandardCharsets.UTF_16LE), 1280);
        for (int i = 256; i < 1280; i++) {
            // The photo is a counting pattern that wraps every 256 bytes: index 256 gives 0 and
            // index 300 gives 44. This lets assertCard compare picData byte for byte.
            card[i] = (byte) i;
        }
        return card;
    }

    private static String pad(String s, int n) {
        // Spaces are appended until the string is n characters long; a string already n or longer
        // comes back unchanged.
        StringBuilder b = new StringBuilder(s);
        while (b.length() < n) {
            b.append(' ');
        }
        return b.toString();
    }

    /** A reader's reply to "read with fingerprint" (30 10) carrying the card data, its text length field as given. */
    static byte[] replyFrame(byte[] card, int textLength) {
        // For a 1280-byte card, the body is 9 + 1280 = 1289 bytes. Bytes 6 to 8 stay zero and the
        // card starts at byte 9.
        byte[] body = new byte[9 + card.length];
        body[0] = 0x30;
        body[1] = 0x10;
        body[2] = (byte) 0x90;
        // The text length is written big-endian. 0x0100 (256) matches cardData's text, while
        // placeBadFrame's 0x0F00 (3840) exceeds all 1280 bytes the frame carries.
        body[3] = (byte) (textLength >> 8);
        body[4] = (byte) textLength;
        body[5] = 0x04;
        System.arraycopy(card, 0, body, 9, card.length);
        // len counts the body plus the trailing check byte: 1289 + 1 = 1290, so the frame is 7 +
        // 1290 = 1297 bytes.
        int len = body.length + 1;
        byte[] frame = new byte[7 + len];
        // Five fixed leading bytes come first, then len big-endian: 1290 = 0x050A is written as
        // 0x05, 0x0A.
        System.arraycopy(new byte[]{(byte) 0xAA, (byte) 0xAA, (byte) 0xAA, (byte) 0x96, 0x69, (byte) (len >> 8), (byte) len}, 0, frame, 0, 7);
        System.arraycopy(body, 0, frame, 7, body.length);
        // The check byte is an XOR over both length bytes and every body byte, but not the five
        // leading bytes; for len 1290 it starts at 0x05 ^ 0x0A = 0x0F. The check is computed from
        // whatever body was built, so a frame with a wrong text length still passes it.
        byte check = (byte) ((len >> 8) ^ len);
        for (byte b : body) {
            check ^= b;
        }
        frame[frame.length - 1] = check;
        return frame;
    }

    static File write(byte[] data) throws IOException {
        // The file is deleted when the JVM exits. LegacyScreensTest also uses this method for its
        // card file.
        File f = File.createTempFile("card", ".bin");
        f.deleteOnExit();
        Files.write(f.toPath(), data);
        return f;
    }

    /** Places a card on the reader (the card file that the setting names). */
    private static File place(byte[] data) throws IOException {
        File f = write(data);
        // The last call wins, so a later place or placeBadFrame swaps the card in the middle of a
        // test.
        System.setProperty(IdCardStandIn.CARD_FILE, f.getPath());
        return f;
    }

    /** A frame whose text length field claims more than it holds (its check byte fits). */
    private static void placeBadFrame() throws IOException {
        // The card content is the same as the good card's; only the text length field is wrong.
        place(replyFrame(cardData("张三丰", "110101199003071233"), 0x0F00));
    }

    @After
    public void removeCard() {
        // Clearing the property means the next test starts with no card on any reader.
        System.clearProperty(IdCardStandIn.CARD_FILE);
    }

    private static void assertCard(IDCardItem item) {
        // The expected values are exactly what cardData writes. The photo must equal bytes 256 to
        // 1279 of the card, and no bitmap is built from it.
        assertEquals(1, item.retCode);
        assertEquals("张三丰", item.partyName);
        assertEquals("男", item.gender);
        assertEquals("1", item.genderCode);
        assertEquals("汉", item.nation);
        assertEquals("19900307", item.bornDay);
        assertEquals("北京市东城区测试路1号", item.certAddress);
        assertEquals("110101199003071233", item.certNumber);
        assertEquals("北京市公安局东城分局", item.certOrg);
        assertEquals("20200101", item.effDate);
        assertEquals("20400101", item.expDate);
        assertTrue(Arrays.equals(Arrays.copyOfRange(cardData("张三丰", "110101199003071233"), 256, 1280), item.picData));
        assertNull(item.picBitmap);
    }

    @Test
    public void serialReaderReadsTheCardOnThePortAndReportsBadFrameNoCardAndClosedPort() throws Exception {
        File card = place(cardData("张三丰", "110101199003071233"));
        SerialReadClient client = SerialReadClient.getInstance();
        // The "port" is the card file itself; opening it at 115200 returns 0.
        assertEquals(0, client.openSerialPort(card.getPath(), 115200));
        assertCard(client.readCertWithoutNet());

        placeBadFrame();
        // A bad frame gives 16 here, and the OTG client gives the same code. NFC gives 209 and
        // Bluetooth gives 65.
        assertEquals(16, client.readCertWithoutNet().retCode);
        // A path that does not exist takes the card away, and the read then returns 65.
        System.setProperty(IdCardStandIn.CARD_FILE, card.getPath() + ".none");
        assertEquals(65, client.readCertWithoutNet().retCode);
        assertTrue(client.closeSerialPort());
        // Once the port is closed, every read returns 225.
        assertEquals(225, client.readCertWithoutNet().retCode);

        // a port whose line ends (the reader unplugged) after some noise is closed too
        System.clearProperty(IdCardStandIn.CARD_FILE);
        // The property was cleared first, so this port carries only 2560 zero bytes and no card.
        // After a one-second wait, the read returns 225 without closeSerialPort being called.
        assertEquals(0, client.openSerialPort(write(new byte[2560]).getPath(), 115200));
        Thread.sleep(1000);
        assertEquals(225, client.readCertWithoutNet().retCode);
    }

    @Test
    public void otgReaderReadsTheCardAndReportsNoDeviceAndBadFrame() throws Exception {
        place(cardData("张三丰", "110101199003071233"));
        Context context = RuntimeEnvironment.getApplication();
        OtgReadClient client = OtgReadClient.getInstance();
        // No USB device is attached yet, so connecting and reading both return 217.
        assertEquals(217, client.connectDevice(context));
        assertEquals(217, client.readCertWithoutNet().retCode);

        // The interface has class 3 (USB HID) and two bulk endpoints (type 2, 64-byte packets):
        // 0x81 for IN and 0x01 for OUT. ReaderUsbConnection tells them apart by these addresses.
        UsbInterface reader = new UsbInterface(0, 0, "reader", 3, 0, 0);
        reader.setEndpoints(new UsbEndpoint[]{new UsbEndpoint(0x81, 2, 64, 0), new UsbEndpoint(0x01, 2, 64, 0)});
        UsbConfiguration configuration = new UsbConfiguration(1, "reader", 0, 0);
        configuration.setInterfaces(new UsbInterface[]{reader});
        UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x5000, 0x0500, 0, 0, 0, "Kaer", "Reader", "1.0",
                new UsbConfiguration[]{configuration}, "SN1", false, false, false, false, false)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return "SN1";
                    }
                });
        // The second argument grants the app permission for the device, so connectDevice can open
        // it.
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(device, true);
        // This must be assigned before connectDevice, because every bulk transfer goes to this
        // field.
        usbReader = new CardReaderStandIn(null, true, false);
        assertEquals(0, client.connectDevice(context));
        assertCard(client.readCertWithoutNet());

        placeBadFrame();
        assertEquals(16, client.readCertWithoutNet().retCode);
        assertTrue(client.disconnectOtg());
    }

    @Test
    public void nfcReadsTheCardOfTheTagAndRefusesBeforeInitOtherIntentsAndBadFrame() throws Exception {
        place(cardData("张三丰", "110101199003071233"));
        Bundle extras = new Bundle();
        // The tag's tech list {2} is NFC-B, and NfcB takes its application data and protocol info
        // from these two extras.
        extras.putByteArray("appdata", new byte[4]);
        extras.putByteArray("protinfo", new byte[3]);
        Tag tag = Tag.createMockTag(new byte[]{1, 2, 3, 4}, new int[]{2}, new Bundle[]{extras}, 0L);
        Intent intent = new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
        NfcReadClient client = NfcReadClient.getInstance();
        // Before connectServer has been called, the client refuses the read with 7.
        assertEquals(7, client.readCardWithIntent(intent).retCode);

        // Any server name and credentials return 0 here, and after that the same intent yields the
        // card.
        assertEquals(0, client.connectServer(RuntimeEnvironment.getApplication(), "any", "u", "p"));
        assertCard(client.readCardWithIntent(intent));
        // An intent that is not a tech-discovered intent and carries no tag returns 210.
        assertEquals(210, client.readCardWithIntent(new Intent(Intent.ACTION_VIEW)).retCode);
        placeBadFrame();
        assertEquals(209, client.readCardWithIntent(intent).retCode);
    }

    @Test
    public void bluetoothReaderReadsTheCardAndRefusesWhenNotConnectedOrBadFrame() throws Exception {
        // Unlike the serial, OTG and NFC tests, this one places a whole reply frame, with the true
        // text length of 0x0100.
        place(replyFrame(cardData("张三丰", "110101199003071233"), 0x0100));
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName("KT8003");
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        BtReadClient client = BtReadClient.getInstance();
        client.setContext(RuntimeEnvironment.getApplication());
        // A read before connectBt returns 163.
        assertEquals(163, client.readCard().retCode);

        assertTrue(client.connectBt(device));
        assertCard(client.readCard());
        placeBadFrame();
        // On Bluetooth, a bad frame gives 65.
        assertEquals(65, client.readCard().retCode);
        assertTrue(client.disconnectBt());
    }
}
