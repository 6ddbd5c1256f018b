// Stand-in for the Baidu face SDK's camera permission callback: called when the camera is started
// without the CAMERA permission; the app requests it and restarts detection when granted.
package com.baidu.aip.face.camera;

public interface PermissionCallback {
    boolean onRequestPermission();
}
