/*
 * Attaches the library's zoom and pan gesture handling to an existing ImageView and adds no
 * behaviour of its own.
 */
package android_serialport_api.photoview;

import android.widget.ImageView;

/**
 * 图片缩放手势（chrisbanes PhotoViewAttacher），含 OnPhotoTapListener 等回调接口
 */
public class PhotoViewAttacher extends uk.co.senab.photoview.PhotoViewAttacher {

    public PhotoViewAttacher(ImageView imageView) {
        super(imageView);
    }
}
