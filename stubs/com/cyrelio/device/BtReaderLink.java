/*
 * Stand-in for the Bluetooth radio link to the ID-card reader. When the system property "safepad.idcard.file" is set,
 * a connected BluetoothSocket carries the bytes of a CardReaderStandIn (a reader with that card file on it) instead
 * of the radio's streams; without the setting the socket's own streams are used.
 */
package com.cyrelio.device;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.WeakHashMap;

public final class BtReaderLink {
    private static final Map<BluetoothSocket, CardReaderStandIn> readers = new WeakHashMap<>();

    private BtReaderLink() {
    }

    public static synchronized InputStream input(BluetoothSocket socket) throws IOException {
        CardReaderStandIn reader = reader(socket);
        return reader != null ? reader.getInputStream() : socket.getInputStream();
    }

    public static synchronized OutputStream output(BluetoothSocket socket) throws IOException {
        CardReaderStandIn reader = reader(socket);
        return reader != null ? reader.getOutputStream() : socket.getOutputStream();
    }

    private static CardReaderStandIn reader(BluetoothSocket socket) {
        if (System.getProperty(IdCardStandIn.CARD_FILE) == null) {
            return null;
        }
        CardReaderStandIn reader = readers.get(socket);
        if (reader == null) {
            reader = new CardReaderStandIn();
            readers.put(socket, reader);
        }
        return reader;
    }
}
