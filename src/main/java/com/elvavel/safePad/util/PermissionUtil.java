/*
 * Holds fixed groups of Android permission names, each paired with its own int request code from
 * 7001 to 7006, so a caller can request one group and match the result callback to it by code.
 */
package com.elvavel.safePad.util;

/************************************************
 *功能描述：申请权限列表
 ************************************************/

public class PermissionUtil {
    //储存权限
    public static final int CODE_STORAGE = 7001;
    public static final String[] PERMISSION_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};
    //定位权限
    public static final int CODE_LOCATION = 7002;
    /**
     * Besides both location levels, this group also asks for READ_PHONE_STATE.
     */
    public static final String[] PERMISSION_LOCATION = {
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.READ_PHONE_STATE"};

    //相机权限
    public static final int CODE_CAMERA = 7003;
    public static final String[] PERMISSION_CAMERA = {
            "android.permission.CAMERA"
    };

    //打电话权限
    public static final int CODE_PHONE = 7004;
    public static final String[] PERMISSION_PHONE = {
            "android.permission.CALL_PHONE",
    };

    //相机录音权限
    public static final int CODE_CAMERA_AUDIO = 7005;
    /**
     * CAMERA is repeated from the camera-only group, so only the request code tells which group a
     * result belongs to.
     */
    public static final String[] PERMISSION_CAMERA_AUDIO = {
            "android.permission.CAMERA",
            "android.permission.RECORD_AUDIO"
    };

    //安装权限
    public static final int CODE_INSTALL = 7006;
    public static final String[] PERMISSION_INSTALL = {
            "android.permission.REQUEST_INSTALL_PACKAGES"
    };

}
