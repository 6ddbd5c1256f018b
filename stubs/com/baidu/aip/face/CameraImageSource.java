// Stand-in for the Baidu face SDK's camera image source. There is no camera: the frame is the image
// file named by the system property "safepad.face.image" (decoded with BitmapFactory).
// Without the CAMERA permission no frame is taken and the PermissionCallback is called;
// with the setting unset or the file missing/undecodable, there is no frame.
package com.baidu.aip.face;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.ContextCompat;

import com.baidu.aip.face.camera.PermissionCallback;

public class CameraImageSource {
    public static final String IMAGE_PROPERTY = "safepad.face.image";

    private final Context context;
    private final CameraControl cameraControl = new CameraControl();

    public CameraImageSource(Context context) {
        this.context = context;
    }

    public CameraControl getCameraControl() {
        return cameraControl;
    }

    public void setPreviewView(PreviewView previewView) {
        cameraControl.setPreviewView(previewView);
    }

    /** 取一帧图像；无权限或无图像时返回 null */
    Bitmap takeFrame() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (cameraControl.permissionCallback != null) {
                cameraControl.permissionCallback.onRequestPermission();
            }
            return null;
        }
        String path = System.getProperty(IMAGE_PROPERTY);
        Bitmap frame = path == null ? null : BitmapFactory.decodeFile(path);
        if (frame != null && cameraControl.previewView != null) {
            cameraControl.previewView.showFrame(frame);
        }
        return frame;
    }

    public static class CameraControl {
        private PermissionCallback permissionCallback;
        private PreviewView previewView;
        private int displayOrientation;
        private int cameraFacing;

        public void setPermissionCallback(PermissionCallback callback) {
            permissionCallback = callback;
        }

        public void setPreviewView(PreviewView previewView) {
            this.previewView = previewView;
        }

        public void setDisplayOrientation(int displayOrientation) {
            this.displayOrientation = displayOrientation;
        }

        public void setCameraFacing(int cameraFacing) {
            this.cameraFacing = cameraFacing;
        }
    }
}
