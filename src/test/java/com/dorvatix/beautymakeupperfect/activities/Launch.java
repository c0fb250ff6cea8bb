package com.dorvatix.beautymakeupperfect.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app in its host (README): StartCropActivity with -Dphoto and -DstickerType, then
 * writes a screenshot to -Dout (target/screenshot.png by default).
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        Photos.device();
        Intent intent = new Intent()
                .putExtra("imagePath", new File(System.getProperty("photo")).getAbsolutePath())
                .putExtra("stickerType", Integer.parseInt(System.getProperty("stickerType", "1")));
        View screen = Robolectric.buildActivity(StartCropActivity.class, intent).setup().get()
                .getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        File out = new File(System.getProperty("out", "target/screenshot.png")).getAbsoluteFile();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot written to " + out);
    }
}
