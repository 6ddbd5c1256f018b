/*
 * Shows a QR code that encodes a link built from the system code, the idNo and personId extras,
 * and the first segment of the session id. onCreate logs the link without the session segment,
 * renders the full URL with create2DCode and shows the bitmap. An encoding failure only prints the
 * stack trace, leaving the image empty. create2DCode gets a bit matrix from ZXing's
 * MultiFormatWriter and paints the set modules opaque black on an otherwise transparent bitmap.
 */
package com.elvavel.safePad.ui.newui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.ocr.ui.util.DimensionUtil;
import com.elvavel.safePad.MyApplication;
import com.elvavel.safePad.R;
import com.elvavel.safePad.ui.BaseRequestActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.util.Hashtable;

public class ShowQRCodeActivity extends BaseRequestActivity {

    @BindView(R.id.qrInfo)
    ImageView ivQRInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_q_r_code);
        ButterKnife.bind(this);

        String idNo = getIntent().getStringExtra("idNo");
        String personId = getIntent().getStringExtra("personId");

        // the session part is kept out of the log
        String link = "https://sit-wechat.example/wechatService/weChat/workers/attendance/personFace?systemCode="
                + MyApplication.getInstance().getSystemCode()+"&idNo="+idNo+"&personId="+personId;
        // Only the text before the first ';' of the session id is appended after '&'; for a
        // session string "x;y", only "x" is added.
        String url = link + "&"
                + MyApplication.getInstance().getSessionId().split(";")[0];

        Log.d("QRCODE", "onCreate:链接: "+link);
        try {
            Bitmap qrcode = create2DCode(url);
            ivQRInfo.setImageBitmap(qrcode);
        } catch (WriterException e) {
            e.printStackTrace();
        }

    }

    /**
     * 生成二维码
     *
     * @param content 二维码生成内容
     */
    public static Bitmap create2DCode(String content) throws WriterException {
        Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
        // 188 dp converted to pixels is requested for both sides; the writer may return a matrix
        // of another size, so width and height are read again after encoding.
        int width = DimensionUtil.dpToPx(188);//被清晰的二维码的大小。
        int height = DimensionUtil.dpToPx(188);
        // UTF-8 lets idNo or other non-ASCII content encode correctly.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix bitMatrix =
                writer.encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        width = bitMatrix.getWidth();
        height = bitMatrix.getHeight();
        // Pixels left at 0 stay fully transparent, and only set modules become 0xff000000. The
        // row-major index y * width + x matches setPixels with stride width.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (bitMatrix.get(x, y)) {
                    pixels[y * width + x] = 0xff000000;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Finishes the screen; the View parameter lets it serve as a click handler.
     */
    public void backup(View view) {
        finish();
    }
}
