package com.tencent.ktsdk.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.tencent.ktsdk.common.log.TVCommonLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves a picture of an activity's window as a PNG in AppFilePaths.getScreenCapDir, where the
 * log upload finds it.
 */
public class ScreenCapUtils {
    private static final String TAG = "ScreenCapUtils";

    /** The H5 pages ask from their JS thread, so the window is drawn on the UI thread. */
    public static void startScreenCap(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String path = capture(activity);
                TVCommonLog.i(TAG, "screen cap: " + path);
            }
        });
    }

    /** The saved file's path, or null when the window has no size yet or the file fails. */
    private static String capture(Activity activity) {
        View view = activity.getWindow().getDecorView();
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File(AppFilePaths.getScreenCapDir(activity));
        dir.mkdirs();
        File file = new File(dir, "screencap_" + System.currentTimeMillis() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            TVCommonLog.e(TAG, "screen cap failed: " + e);
            return null;
        } finally {
            bitmap.recycle();
        }
    }
}
