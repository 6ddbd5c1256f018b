// Stand-in for the fingerprint module's serial port (android_serialport_api.SerialPortManager).
// Input: the device file named by the system property "safepad.serial.device";
// openSerialPort() succeeds when that file exists.
package android_serialport_api;

import java.io.File;

public class SerialPortManager {
    public static final String DEVICE_PROPERTY = "safepad.serial.device";
    private static SerialPortManager instance;
    private boolean open;

    public static synchronized SerialPortManager getInstance() {
        if (instance == null) {
            instance = new SerialPortManager();
        }
        return instance;
    }

    public synchronized boolean isOpen() {
        return open;
    }

    public synchronized boolean openSerialPort() {
        String path = System.getProperty(DEVICE_PROPERTY);
        open = path != null && new File(path).exists();
        return open;
    }

    public synchronized void closeSerialPort() {
        open = false;
    }
}
