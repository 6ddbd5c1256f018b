/*
 * A zoomable image view that adds nothing to the library PhotoView it extends, so layouts can use
 * it under this package.
 */
package android_serialport_api.photoview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可缩放的图片控件（chrisbanes PhotoView）
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
