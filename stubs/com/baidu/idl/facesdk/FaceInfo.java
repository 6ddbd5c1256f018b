// Stand-in for the Baidu face SDK's com.baidu.idl.facesdk.FaceInfo: one detected face
// (width in pixels, head pose angles in degrees: [pitch, yaw, roll]).
package com.baidu.idl.facesdk;

public class FaceInfo {
    public int mWidth;
    public float[] headPose;

    public FaceInfo(int width, float[] headPose) {
        this.mWidth = width;
        this.headPose = headPose;
    }
}
