/*
 * Shared fixtures for these tests and for Launch. device() puts the environment in the state the
 * activities need, write() makes synthetic photos in the app's cache folder and idle() drains the
 * main looper. Run device() before building an activity: it also clears the static
 * StickerConstants.stickerBounds, which would otherwise carry faces over from an earlier test.
 */
package com.dorvatix.beautymakeupperfect.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

import app.editor.common.StickerConstants;
import java.io.FileOutputStream;

/** Photos for the tests and the host's part: a device with OpenGL ES 2.0, tasks run in line. */
final class Photos {
    /**
     * Passes BeautyProcessor's skin test: r 224 > 95, r - g = 52 and r - b = 84, both above 15.
     */
    static final int SKIN = Color.rgb(224, 172, 140);

    private Photos() {
    }

    static void device() {
        ConfigurationInfo info = new ConfigurationInfo();
        // Major version 2 in the high 16 bits and minor 0 in the low 16 bits, meaning OpenGL ES
        // 2.0.
        info.reqGlEsVersion = 0x20000;
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(info);
        // AsyncTask background work runs on the calling thread as soon as it is executed.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        StickerConstants.stickerBounds = null;
    }

    /** A w x h photo on a blue background, with a skin-toned face box (l, t, r, b) unless r is 0. */
    static File write(String name, int w, int h, int l, int t, int r, int b) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(30, 60, 160));
        Paint paint = new Paint();
        paint.setColor(SKIN);
        // When l and r are both 0 the rectangle has no width and nothing is drawn, which gives a
        // plain background photo.
        canvas.drawRect(l, t, r, b, paint);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    static void idle() {
        // Runs only the tasks already due, without advancing the clock, unlike the idleFor used in
        // StickerOperationActivityTest.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
