// Stand-in for the card reader SDK's serial port (com.cyrelio.serialport.SerialPort): opens the
// device file at the path given (read/write; the caller's setting names it) and streams on it.
// A missing file fails with FileNotFoundException. A plain file has no line settings, so the baud
// rate is not applied. Whenever "safepad.idcard.file" names a card file, the port (whatever its path) is wired to
// the stand-in card reader (com.cyrelio.device.CardReaderStandIn) with that card on it.
package com.cyrelio.serialport;

import com.cyrelio.device.CardReaderStandIn;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public class SerialPort {
    private RandomAccessFile device;
    private CardReaderStandIn reader;
    private final InputStream inputStream;
    private final OutputStream outputStream;

    public SerialPort(String path, int baudrate) throws IOException {
        if (System.getProperty("safepad.idcard.file") != null) {
            reader = new CardReaderStandIn();
            inputStream = reader.getInputStream();
            outputStream = reader.getOutputStream();
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            throw new FileNotFoundException(path);
        }
        device = new RandomAccessFile(file, "rw");
        inputStream = new FileInputStream(device.getFD());
        outputStream = new FileOutputStream(device.getFD());
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }

    public void close() {
        try {
            if (reader != null) {
                reader.close();
                return;
            }
            device.close();
        } catch (IOException ignored) {
            // 已关闭
        }
    }
}
