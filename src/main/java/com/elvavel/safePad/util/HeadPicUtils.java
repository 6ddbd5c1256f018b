package com.elvavel.safePad.util;

import android.util.Base64;

/**
 * 身份证头像数据处理.
 * 读卡器送来的头像为 Base64; 若其内容已是图片文件(BMP/JPEG/PNG)则直接取用.
 * 原始 WLT 压缩数据需要厂商的解码库, 本应用没有, 按失败返回(调用方会提示切换网络解析).
 */
public class HeadPicUtils {

    public byte[] decodeImageByte(String base64) {
        if (base64 == null) {
            return new byte[0];
        }
        return Base64.decode(base64, Base64.DEFAULT);
    }

    /**
     * @param src 头像数据
     * @param out 输出缓冲(调用方按 38862 字节的 BMP 读取)
     * @return 1 成功; -1 数据为空或不是图片; -2 图片超出缓冲
     */
    public int GetPicByBuff(byte[] src, byte[] out) {
        if (src == null || src.length < 4 || !isImage(src)) {
            return -1;
        }
        if (src.length > out.length) {
            return -2;
        }
        System.arraycopy(src, 0, out, 0, src.length);
        return 1;
    }

    private boolean isImage(byte[] b) {
        boolean bmp = b[0] == 'B' && b[1] == 'M';
        boolean jpeg = (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8;
        boolean png = (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G';
        return bmp || jpeg || png;
    }
}
