// Stand-in for the ID-card reader SDK's receive buffer.
package com.cyrelio.sdk;

/**
 * 接收数据缓存（定长环形缓冲区），读线程写入、解析方按长度取出
 */
public class DataTransfer {
    private final byte[] buffer;
    private int head;
    private int count;

    public DataTransfer(int capacity) {
        buffer = new byte[capacity];
    }

    public synchronized int GetDataLen() {
        return count;
    }

    /**
     * 追加数据，缓冲区满时丢弃放不下的部分
     */
    public synchronized void AddData(byte[] data, int len) {
        int n = Math.min(len, buffer.length - count);
        for (int i = 0; i < n; i++) {
            buffer[(head + count + i) % buffer.length] = data[i];
        }
        count += n;
    }

    /**
     * 取出 len 个字节到 out（不足时取出全部），返回取出的字节数
     */
    public synchronized int ReadMultiData(byte[] out, int len) {
        int n = Math.min(len, count);
        for (int i = 0; i < n; i++) {
            out[i] = buffer[(head + i) % buffer.length];
        }
        head = (head + n) % buffer.length;
        count -= n;
        return n;
    }

    public synchronized void ClearData() {
        head = 0;
        count = 0;
    }
}
