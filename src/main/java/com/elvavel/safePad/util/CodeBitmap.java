/*
 * Renders a text string as a QR code Bitmap of the requested size using ZXing.
 */
package com.elvavel.safePad.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class CodeBitmap {
    public Bitmap createBitmap(String content, int width, int height) {
        Bitmap bitmap = null;
        try {
            Hashtable<EncodeHintType, Object> hintType = new Hashtable<>();
            // 设置编码字符集
            hintType.put(EncodeHintType.CHARACTER_SET, "ISO-8859-1");
            hintType.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);

            // 生成二维矩阵
            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix encode = writer.encode(content, BarcodeFormat.QR_CODE, width, height, hintType);

            // Holds one ARGB value per output pixel in row-major order, at index y * width + x:
            // set matrix cells become opaque black and the others opaque white.
            int[] pixels = new int[width * height];

            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (encode.get(x, y)) {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels,
                    0,
                    width,
                    0,
                    0,
                    width,
                    height);

        } catch (WriterException e) {
            // When encoding fails, the method returns null.
            e.printStackTrace();
        }
        return bitmap;
    }
}
