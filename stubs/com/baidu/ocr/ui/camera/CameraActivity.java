// Stand-in for the Baidu OCR UI's CameraActivity. There is no camera: the picture is the file named
// by the system property "safepad.camera.image"; it is copied to the extra "outputFilePath" and the
// activity finishes with RESULT_OK and the caller's "contentType" extra in the result Intent.
// Setting unset, file missing or copy failed: RESULT_CANCELED.
// Needs a manifest entry: <activity android:name="com.baidu.ocr.ui.camera.CameraActivity" />
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CameraActivity extends Activity {
    public static final String IMAGE_PROPERTY = "safepad.camera.image";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String outputPath = getIntent().getStringExtra("outputFilePath");
        String picture = System.getProperty(IMAGE_PROPERTY);
        if (outputPath != null && picture != null && copy(new File(picture), new File(outputPath))) {
            Intent data = new Intent();
            data.putExtra("contentType", getIntent().getStringExtra("contentType"));
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private static boolean copy(File from, File to) {
        if (!from.isFile()) {
            return false;
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
