// Stand-in for the Baidu face SDK's FaceDetectManager. There is no face detector: start() takes one
// frame from the CameraImageSource (the image file named by the system property "safepad.face.image"),
// runs the pre-processors, and takes that image as a photo of one frontal face (head pose 0,0,0) that
// fills the central two thirds of the frame's width. It then reports, on the main looper, one detection
// (retCode 0) to the OnFaceDetectListener and the tracked face to the OnTrackListener.
// No frame (no image, or no CAMERA permission): nothing is reported. No licence check is made.
package com.baidu.aip.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.baidu.aip.ImageFrame;
import com.baidu.idl.facesdk.FaceInfo;

import java.util.ArrayList;
import java.util.List;

public class FaceDetectManager {

    public interface OnFaceDetectListener {
        void onDetectFace(int retCode, FaceInfo[] infos, ImageFrame frame);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<DetectRegionProcessor> preProcessors = new ArrayList<>();
    private CameraImageSource imageSource;
    private OnFaceDetectListener onFaceDetectListener;
    private FaceFilter.OnTrackListener onTrackListener;

    public FaceDetectManager(Context context) {
    }

    public void setImageSource(CameraImageSource imageSource) {
        this.imageSource = imageSource;
    }

    public void setOnFaceDetectListener(OnFaceDetectListener listener) {
        onFaceDetectListener = listener;
    }

    public void setOnTrackListener(FaceFilter.OnTrackListener listener) {
        onTrackListener = listener;
    }

    public void addPreProcessor(DetectRegionProcessor processor) {
        preProcessors.add(processor);
    }

    public void start() {
        handler.removeCallbacksAndMessages(null);
        Bitmap frame = imageSource == null ? null : imageSource.takeFrame();
        for (DetectRegionProcessor processor : preProcessors) {
            if (frame != null) {
                frame = processor.process(frame);
            }
        }
        if (frame == null) {
            return;
        }
        final Bitmap face = frame;
        final ImageFrame imageFrame = new ImageFrame(face.getWidth());
        final FaceInfo info = new FaceInfo(face.getWidth() * 2 / 3, new float[]{0, 0, 0});
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onFaceDetectListener != null) {
                    onFaceDetectListener.onDetectFace(0, new FaceInfo[]{info}, imageFrame);
                }
                if (onTrackListener != null) {
                    onTrackListener.onTrack(new FaceFilter.TrackedModel(face));
                }
            }
        });
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }
}
