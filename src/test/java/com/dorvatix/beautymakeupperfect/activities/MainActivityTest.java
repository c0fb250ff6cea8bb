/*
 * Tests the home screen's path from a button tap, through the gallery pick, to the crop screen.
 * The shared helper pick, which Launch also uses, does four things: it sets the gallery provider's
 * answer, taps the button, checks that an ACTION_PICK was started and feeds back a content URI. It
 * then returns whatever the home screen started next. Toasts build up within one test, so the
 * later assertions depend on the order of the three picks.
 */
package com.dorvatix.beautymakeupperfect.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.lipstick.changer.photoeditor.dorvatix.girlslipstick.beautymakeupperfect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.editor.common.StickerConstants;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void pickedPhotoOpensTheCropScreenWithTheChosenSet() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The hairstyles button is tapped, which is why TYPE_HAIR must come back in the crop
        // intent.
        Intent crop = pick(activity, R.id.btn_hairstyles, "/photos/p.png");
        assertEquals(StartCropActivity.class.getName(), crop.getComponent().getClassName());
        assertEquals("/photos/p.png", crop.getStringExtra("imagePath"));
        assertEquals(StickerConstants.TYPE_HAIR, crop.getIntExtra("stickerType", 0));

        // A gallery that answers no cursor leaves the home screen and says so.
        assertNull(pick(activity, R.id.btn_stickers, null));
        assertEquals(activity.getString(R.string.no_image), ShadowToast.getTextOfLatestToast());
        // So does a picture that has no file path.
        assertNull(pick(activity, R.id.btn_stickers, ""));
        // Two toasts, one for each failed pick; the earlier hair pick showed none.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    /** Taps button, answers the gallery's pick as AfterCropActivityTest.Gallery does for path; the next screen started. */
    static Intent pick(Activity home, int button, String path) {
        // Gallery.path is static, so each call overwrites the answer that the provider gives for
        // this pick.
        AfterCropActivityTest.Gallery.path = path;
        Robolectric.setupContentProvider(AfterCropActivityTest.Gallery.class, "gallery");
        home.findViewById(button).performClick();
        Intent pick = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://gallery/images/1")));
        // Null when the home screen started nothing after the result, which is how the failed
        // picks show.
        return shadowOf(home).getNextStartedActivity();
    }
}
