// Stand-in for the Baidu face SDK's face filter types: the tracking callback and the tracked face.
package com.baidu.aip.face;

import android.graphics.Bitmap;

public class FaceFilter {

    public interface OnTrackListener {
        void onTrack(TrackedModel model);
    }

    public static class TrackedModel {
        private final Bitmap face;

        TrackedModel(Bitmap face) {
            this.face = face;
        }

        public boolean meetCriteria() {
            return face != null && !face.isRecycled();
        }

        public Bitmap cropFace() {
            return face;
        }
    }
}
