/*
 * Renders one screen of the app to a PNG. It builds whatever activity the package's launch intent
 * names. When a photo property is set, it drives the home screen through MainActivityTest.pick and
 * then builds the crop screen from the intent that flow started. Whichever activity is current at
 * the end has its decor view drawn into a bitmap and saved.
 */
package com.dorvatix.beautymakeupperfect.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.lipstick.changer.photoeditor.dorvatix.girlslipstick.beautymakeupperfect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import app.editor.common.StickerConstants;

/**
 * Starts the app in its host (README): the launcher activity; with -Dphoto it taps the button of
 * -DstickerType, answers the gallery's pick with that photo and opens the crop screen. Writes a
 * screenshot to -Dout (target/screenshot.png by default).
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        // Must run before any activity is built, so that setup sees the OpenGL ES 2.0 device and
        // async tasks run in line.
        Photos.device();
        Context app = RuntimeEnvironment.getApplication();
        // The launcher is resolved from the manifest instead of being named in code; a package
        // with no launcher entry gives null here and the next line throws.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        String photo = System.getProperty("photo");
        if (photo != null) {
            // Any stickerType not equal to TYPE_HAIR taps the stickers button, and a value that is
            // not numeric makes parseInt throw.
            int button = Integer.parseInt(System.getProperty("stickerType", "1")) == StickerConstants.TYPE_HAIR
                    ? R.id.btn_hairstyles : R.id.btn_stickers;
            Intent crop = MainActivityTest.pick(activity, button, new File(photo).getAbsolutePath());
            // Robolectric only records the started intent, so the crop screen is built by hand and
            // becomes the screen that is captured.
            activity = Robolectric.buildActivity(StartCropActivity.class, crop).setup().get();
        }
        View screen = activity.getWindow().getDecorView();
        // Uses the laid-out size of the decor view; createBitmap throws if either size is zero.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        File out = new File(System.getProperty("out", "target/screenshot.png")).getAbsoluteFile();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot written to " + out);
    }
}
