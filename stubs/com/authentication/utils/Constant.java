// Stand-in for the SDK's com.authentication.utils.Constant: the downloaded APK's path, relative to
// the app's files dir (the caller prefixes getFilesDir()).
package com.authentication.utils;

public class Constant {

    public static String getApkPath() {
        return "/safePad.apk";
    }
}
