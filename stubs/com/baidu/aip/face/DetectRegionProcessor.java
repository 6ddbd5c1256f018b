// Stand-in for the Baidu face SDK's detect-region pre-processor: crops each frame to the detect
// rectangle (clipped to the frame) before detection.
package com.baidu.aip.face;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;

public class DetectRegionProcessor {
    private RectF detectedRect;

    public void setDetectedRect(RectF rect) {
        detectedRect = rect;
    }

    /** 按检测区域裁剪；区域与画面不相交时返回 null */
    Bitmap process(Bitmap frame) {
        if (detectedRect == null) {
            return frame;
        }
        Rect r = new Rect();
        detectedRect.round(r);
        if (!r.intersect(0, 0, frame.getWidth(), frame.getHeight())) {
            return null;
        }
        if (r.width() == frame.getWidth() && r.height() == frame.getHeight()) {
            return frame;
        }
        return Bitmap.createBitmap(frame, r.left, r.top, r.width(), r.height());
    }
}
