// Stand-in for the Baidu OCR UI's native camera helper (quality-control library); there is nothing native to release.
package com.baidu.ocr.ui.camera;

public class CameraNativeHelper {
    public static void release() {
    }
}
