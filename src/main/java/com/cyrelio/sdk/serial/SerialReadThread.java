/*
 * Runs a background reader that pulls bytes from a serial client's input stream, buffers them and
 * splits them into frames. Each frame has a 7-byte header (a 5-byte prefix plus a 2-byte
 * big-endian length) followed by that many payload bytes. Parsing state lives on the client
 * (expectedLength, dataTransfer, frame), so writeData and the read loop share it. A write resets
 * that state before sending, so the reply is parsed from an empty buffer.
 */
package com.cyrelio.sdk.serial;

import com.cyrelio.sdk.DataTransfer;
import com.cyrelio.sdk.utils.ByteUtils;
import com.cyrelio.sdk.utils.LogUtils;

import java.io.IOException;
import java.util.Arrays;

/**
 * Parses serial frames and passes each payload to the matching client handler; it owns no stream
 * itself and uses the client's.
 */
class SerialReadThread extends Thread {
    final SerialReadClient client;
    /**
     * Running count of bytes received since the last writeData, used only for logging.
     */
    private int bytesRead;

    public SerialReadThread(SerialReadClient client) {

        this.client = client;

        resetBuffer();
    }

    /**
     * Sets expectedLength to -1, meaning a header is awaited, and replaces the buffer, which drops
     * any bytes not yet parsed.
     */
    private void resetBuffer() {
        client.expectedLength = -1;
        client.dataTransfer = new DataTransfer(3096);
    }

    /**
     * Write failures are logged and swallowed, so the caller gets no error and simply sees no
     * reply.
     */
    public void writeData(byte[] data) {
        resetBuffer();
        try {
            LogUtils.i("write " + ByteUtils.formatData(data));
            bytesRead = 0;
            client.outputStream.write(data, 0, data.length);
        } catch (Exception ex) {
            LogUtils.e("write:" + ex.getMessage());
            ex.printStackTrace();
        }
    }

    @Override
    public void run() {
        super.run();

        // Repeats until the thread is interrupted, a stream error ends it, or the client has no
        // input stream.
        while (!isInterrupted()) {
            try {
                byte[] buffer = new byte[256];
                if (client.inputStream != null) {
                    int size = client.inputStream.read(buffer, 0, buffer.length);
                    // A negative count means the stream has closed; it is turned into an
                    // IOException so the handler below closes the port and stops the thread.
                    if (size < 0) {
                        throw new IOException("end of stream");
                    }
                    bytesRead += size;
                    LogUtils.d(size + "，currentRead" + bytesRead + "," + Thread.currentThread().getName() + ",data:" + ByteUtils.formatData(Arrays.copyOf(buffer, size)));
                    if (size > 0) {
                        client.dataTransfer.AddData(buffer, size);

                        // Handles as many complete headers and payloads as the buffer holds, and
                        // breaks as soon as more bytes are needed.
                        while (client.dataTransfer.GetDataLen() > 0) {
                            if (client.expectedLength == -1) {
                                // A header is read only once all 7 bytes are present, so it is
                                // never split across reads.
                                if (client.dataTransfer.GetDataLen() >= (5 + 2)) {
                                    client.frame = new byte[5 + 2];
                                    client.dataTransfer.ReadMultiData(client.frame, client.frame.length);
                                    //判断帧头
                                    if (Arrays.equals(client.B, Arrays.copyOf(client.frame, 5))) {
                                        // The length is big-endian: bytes 0x00 0x10 give 16, and
                                        // 0x01 0x02 give 258.
                                        int dataLen = (client.frame[5] & 0xff) << 8;
                                        dataLen = dataLen | (client.frame[6] & 0xff);
                                        // A B-header length outside 3 to 84 leaves expectedLength
                                        // at -1, so the next 7 bytes are read as a new header.
                                        if (dataLen >= 3 && dataLen <= 84) {
                                            client.expectedLength = dataLen;
                                        }
                                    } else if (Arrays.equals(client.A_pre, Arrays.copyOf(client.frame, client.A_pre.length))) {
                                        client.expectedLength = (client.frame[5] & 0xff) << 8;
                                        client.expectedLength = client.expectedLength | (client.frame[6] & 0xff);
                                        LogUtils.i("数据长度:" + client.expectedLength);
                                        byte cmd = client.frame[4];
                                    } else {
                                        //重置
                                        resetBuffer();
                                        // After an unknown header, the whole buffer has already
                                        // been cleared, so the parser restarts at the next bytes
                                        // that arrive.
                                        LogUtils.w("不支持的数据头" + client.expectedLength + " " + ByteUtils.formatData(client.frame));
                                        break;
                                    }
                                } else {
                                    break;
                                }
                            } else {
                                if (client.dataTransfer.GetDataLen() >= client.expectedLength) {
                                    // A zero length has no payload; the parser goes back to
                                    // waiting for a header and stops this pass.
                                    if (client.expectedLength > 0) {
                                        byte[] data = new byte[client.expectedLength];
                                        client.dataTransfer.ReadMultiData(data, client.expectedLength);
                                        if (Arrays.equals(client.B, Arrays.copyOf(client.frame, 5))) {
                                            client.handleData(client.frame, data);
                                            client.expectedLength = -1;
                                        } else if (Arrays.equals(client.A_pre, Arrays.copyOf(client.frame, client.A_pre.length))) {
                                            LogUtils.d("串口回复数据 " + ByteUtils.formatData(data));

                                            // An A_pre reply clears readFlag and calls cancelLatch
                                            // after the handler, so any waiter is released only
                                            // once the data has been handled.
                                            client.readFlag = false;
                                            byte cmd = client.frame[4];
                                            // Byte 4 of the header picks the handler: 64 goes to
                                            // handleDataWithDM and 105 to handleDataWithCA; any
                                            // other value is dropped, but the latch is still
                                            // released.
                                            switch (cmd) {
                                                case 64:
                                                    //返回i2c数据
                                                    client.handleDataWithDM(Arrays.copyOf(data, client.expectedLength), client.expectedLength);
                                                    break;
                                                case 105:
                                                    client.handleDataWithCA(data, client.expectedLength);
                                                    break;
                                            }
                                            client.cancelLatch();
                                            // Bytes that arrive after an A_pre reply in the same
                                            // read are discarded here.
                                            resetBuffer();
                                        }
                                    } else {
                                        client.expectedLength = -1;
                                        break;
                                    }
                                } else {
                                    break;
                                }
                            }
                        }
                    }

                    // A short pause between reads keeps the loop from spinning.
                    Thread.sleep(10);
                } else {
                    LogUtils.w("ReadThread  run mFileInputStream == null");
                    break;
                }
            } catch (IOException ex) {

                LogUtils.e("SerialReadClient IOEXception e " + ex.getMessage());
                // Any stream failure closes the port and ends the thread.
                client.closeSerialPort();
                break;
            } catch (InterruptedException ex) {
                break;
            } catch (Exception ex) {

                // Other exceptions are logged, and the loop keeps reading.
                LogUtils.e("SerialReadClient InterruptedException e " + ex.getLocalizedMessage());
            }
        }

    }
}
