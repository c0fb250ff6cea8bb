/*
 * Carries a photo from the editor through the skin smoothing screen and back. The striped
 * picture's left half passes BeautyProcessor's skin test and its right half does not. The test
 * opens the tool with request code 1010, applies full strength, and hands the tool's result to the
 * editor as if it had returned. The checks read the top of the undo stack: skin stripes must blend
 * while blue stripes stay exact.
 */
package com.dorvatix.beautymakeupperfect.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.SeekBar;

import com.lipstick.changer.photoeditor.dorvatix.girlslipstick.beautymakeupperfect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SkinSmoothningActivityTest {

    @Test
    public void smoothedPictureComesBackAsANewUndoEntry() throws Exception {
        Photos.device();
        // Skin striped in two tones on the left half, blue stripes on the right half.
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 40; y++) {
                boolean odd = x % 2 == 1;
                // (200,140,110) and (240,180,150) pass the skin test; the blues fail it because r
                // < g, so only x < 20 is smoothed.
                photo.setPixel(x, y, x < 20 ? (odd ? Color.rgb(200, 140, 110) : Color.rgb(240, 180, 150))
                        : (odd ? Color.rgb(20, 40, 140) : Color.rgb(60, 80, 200)));
            }
        }
        // The 1 x 1 photo is written only to find the cache folder; the striped photo is saved
        // beside it.
        File file = new File(Photos.write("s.png", 1, 1, 0, 0, 0, 0).getParent(), "striped.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AfterCropActivity editor = AfterCropActivityTest.editor(file);

        editor.findViewById(R.id.rel_btn_smoothning).performClick();
        ShadowActivity.IntentForResult open = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(1010, open.requestCode);
        SkinSmoothningActivity tool = Robolectric.buildActivity(SkinSmoothningActivity.class, open.intent).setup().get();
        SeekBar strength = (SeekBar) tool.findViewById(R.id.smoothSeekBar);
        // At level 100 the radius is 1 + 100/20 = 6 and the amount is 1, so skin pixels take the
        // blurred value fully.
        strength.setProgress(100);
        // A programmatic setProgress does not send the stop-tracking callback, so it is called
        // directly.
        shadowOf(strength).getOnSeekBarChangeListener().onStopTrackingTouch(strength);
        // Lets any work posted by that callback finish before done is tapped.
        Photos.idle();
        tool.findViewById(R.id.done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(tool).getResultCode());

        shadowOf(editor).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(tool).getResultIntent());
        // Two entries: the opening picture plus the smoothed one pushed when the result arrives.
        assertEquals(2, editor.undoStack.size());
        Bitmap smoothed = BitmapFactory.decodeFile(editor.undoStack.peek());
        // At x = 10 the 13-wide window 4..16 holds seven 240s and six 200s, giving 221. At x = 11
        // it holds six 240s and seven 200s, giving 218. The step is 3.
        int skinStep = Color.red(smoothed.getPixel(10, 20)) - Color.red(smoothed.getPixel(11, 20));
        assertTrue("skin stripes blend: " + skinStep, Math.abs(skinStep) < 10);
        // Blue pixels fail the skin test, so they come back bit for bit.
        assertEquals(photo.getPixel(30, 20), smoothed.getPixel(30, 20));
        assertEquals(photo.getPixel(31, 20), smoothed.getPixel(31, 20));
    }
}
