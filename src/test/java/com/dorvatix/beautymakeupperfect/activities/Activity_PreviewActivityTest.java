/*
 * Robolectric tests of saving and previewing. Saving from the editor writes a JPEG into the
 * app-named folder on external storage and opens this screen on it. The list is ordered newest
 * first, and delete removes the shown picture. A failed load shows its cause and hides the
 * progress bar. Each test starts from Photos.device() and uses the same folder path the activity
 * reads.
 */
package com.dorvatix.beautymakeupperfect.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lipstick.changer.photoeditor.dorvatix.girlslipstick.beautymakeupperfect.R;
import com.nostra13.universalimageloader.core.assist.FailReason;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import app.editor.actions.PreviewLoadingListener;

@RunWith(RobolectricTestRunner.class)
public class Activity_PreviewActivityTest {
    private File folder;

    @Before
    public void setUp() {
        Photos.device();
        // Built from the same external storage directory and app name as Activity_PreviewActivity,
        // so the tests look where the screen lists.
        folder = new File(Environment.getExternalStorageDirectory(),
                RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }

    private Activity_PreviewActivity preview() {
        // Position 0 is the newest picture, since the screen sorts by modification time in
        // descending order.
        return Robolectric.buildActivity(Activity_PreviewActivity.class, new Intent().putExtra("position", 0)).setup().get();
    }

    @Test
    public void saveWritesAJpegAndOpensThePreviewOnIt() throws Exception {
        AfterCropActivity editor = AfterCropActivityTest.editor(Photos.write("a.png", 60, 40, 0, 0, 0, 0));
        // With a file where the pictures' folder goes, nothing is saved and the editor stays open.
        assertTrue(folder.createNewFile());
        editor.findViewById(R.id.rel_save).performClick();
        assertEquals(editor.getString(R.string.not_saved), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        assertNull(shadowOf(editor).getNextStartedActivity());
        // Removing the blocking file lets the second save create the folder.
        assertTrue(folder.delete());

        editor.findViewById(R.id.rel_save).performClick();

        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        byte[] bytes = Files.readAllBytes(saved[0].toPath());
        // 0xFF 0xD8 is the JPEG start-of-image marker, so the file is a JPEG even though the
        // source was a .png.
        assertEquals((byte) 0xFF, bytes[0]);
        assertEquals((byte) 0xD8, bytes[1]);
        assertEquals("Image Saved", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(editor).getNextStartedActivity();
        assertEquals(Activity_PreviewActivity.class.getName(), next.getComponent().getClassName());

        // Opening the preview with the editor's own intent checks that the position it carries
        // points at the saved file.
        Activity_PreviewActivity preview = Robolectric.buildActivity(Activity_PreviewActivity.class, next).setup().get();
        assertEquals(saved[0], Activity_PreviewActivity.images.get(preview.pager.getCurrentItem()));
        // The page's picture arrives from the image loader's own threads.
        ImageView page = (ImageView) preview.pager.getChildAt(0).findViewById(R.id.previewImage);
        // Polls at most 50 times, 100 ms apart, so the test waits up to about 5 seconds for the
        // loader.
        for (int i = 0; i < 50 && page.getDrawable() == null; i++) {
            Thread.sleep(100);
            Photos.idle();
        }
        assertNotNull(page.getDrawable());
    }

    @Test
    public void listsSavedPicturesNewestFirstAndDeletesTheShownOne() throws Exception {
        folder.mkdirs();
        File older = Photos.write("older.png", 10, 10, 0, 0, 0, 0);
        File newer = Photos.write("newer.png", 10, 10, 0, 0, 0, 0);
        // Moving the written pictures into the folder under .jpg names puts them where the screen
        // lists.
        older = Files.move(older.toPath(), new File(folder, "older.jpg").toPath()).toFile();
        newer = Files.move(newer.toPath(), new File(folder, "newer.jpg").toPath()).toFile();
        // Explicit times of 1,000,000 and 2,000,000 ms fix the order, however quickly the files
        // were written.
        older.setLastModified(1_000_000L);
        newer.setLastModified(2_000_000L);

        Activity_PreviewActivity preview = preview();
        assertEquals(2, preview.pager.getAdapter().getCount());
        assertEquals(newer, Activity_PreviewActivity.images.get(0));
        assertEquals(older, Activity_PreviewActivity.images.get(1));

        preview.findViewById(R.id.delete).performClick();
        // Confirming deletes index 0, the newer picture, which the pager shows at position 0.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Photos.idle();
        assertFalse(newer.exists());
        assertTrue(older.exists());
        // The deleted file also leaves the shared static list.
        assertEquals(1, Activity_PreviewActivity.images.size());
        assertEquals(older, Activity_PreviewActivity.images.get(0));
    }

    @Test
    public void failedLoadNamesItsCauseAndHidesTheBar() {
        Activity_PreviewActivity preview = preview();
        ProgressBar bar = new ProgressBar(preview);
        // The listener is driven directly, with a bar of its own, so no real image load is needed.
        PreviewLoadingListener listener = new PreviewLoadingListener(
                (Activity_PreviewActivity.PreviewAdapter) preview.pager.getAdapter(), bar);
        listener.onLoadingStarted("file:///x", null);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // An IO_ERROR reason with no cause is enough for the toast to read Input/Output error.
        listener.onLoadingFailed("file:///x", null, new FailReason(FailReason.FailType.IO_ERROR, null));
        assertEquals("Input/Output error", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, bar.getVisibility());
    }
}
