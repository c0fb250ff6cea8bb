/*
 * Tests the crop screen. It starts StartCropActivity with a photo path and the hair type, then
 * drags a square over the left half of the fitted image. After tapping done, it checks that the
 * editor is started with a saved crop of about 100 x 100 pixels. drag() sends down, move and up
 * straight to the crop view, in that order, all with one timestamp.
 */
package com.dorvatix.beautymakeupperfect.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.lipstick.changer.photoeditor.dorvatix.girlslipstick.beautymakeupperfect.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.editor.common.StickerConstants;

@RunWith(RobolectricTestRunner.class)
public class StartCropActivityTest {

    @Before
    public void setUp() {
        Photos.device();
    }

    @Test
    public void cropOpensTheEditorWithTheSavedCrop() throws Exception {
        Intent start = new Intent().putExtra("imagePath", Photos.write("p.png", 200, 100, 0, 0, 0, 0).getPath())
                .putExtra("stickerType", StickerConstants.TYPE_HAIR);
        StartCropActivity activity = Robolectric.buildActivity(StartCropActivity.class, start).setup().get();
        // The screen copies the intent's stickerType into the static StickerConstants.stickerType.
        assertEquals(StickerConstants.TYPE_HAIR, StickerConstants.stickerType);

        // The 200 x 100 photo is fitted to the view; drag over its left half.
        float scale = activity.cropImageView.getWidth() / 200f;
        // Assumes the photo fills the view's width with equal space above and below: a 1000-wide
        // view gives scale 5 and a photo 500 tall, and top is half of what is left.
        float top = (activity.cropImageView.getHeight() - 100 * scale) / 2;
        // A square of 100 scale on each side, which maps back to the photo's 100 x 100 left half.
        drag(activity, 0, top, 100 * scale, top + 100 * scale);
        activity.findViewById(R.id.done).performClick();
        // Runs the posted work so that the editor intent is recorded before it is read.
        Photos.idle();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AfterCropActivity.class.getName(), next.getComponent().getClassName());
        Bitmap crop = BitmapFactory.decodeFile(next.getStringExtra("picture"));
        // Two pixels of slack absorb rounding between view and photo coordinates.
        assertEquals(100, crop.getWidth(), 2);
        assertEquals(100, crop.getHeight(), 2);
    }

    static void drag(StartCropActivity activity, float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        // The final 0 is the meta state; with one shared time the gesture has no elapsed duration.
        activity.cropImageView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        activity.cropImageView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x1, y1, 0));
        activity.cropImageView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x1, y1, 0));
    }
}
