// Stand-in for the Baidu face SDK's com.baidu.aip.ImageFrame: one camera frame as handed to the
// detection listener (see com.baidu.aip.face.CameraImageSource for where frames come from).
package com.baidu.aip;

public class ImageFrame {
    private final int width;

    public ImageFrame(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }
}
