/*
 * Robolectric tests of AfterCropActivity, opened on a photo passed as "picture". They cover the
 * canvas size, the undo and redo history kept in undoStack with the icons that mark it, and
 * gallery picks and crop results added as new entries. They also cover clearing the cached faces
 * in StickerConstants.stickerBounds on a new photo or a discard. Crop results are mostly fed
 * straight back as "myResult" intents; one test runs CropActivity itself. Gallery answers the
 * editor's content query from a static path.
 */
package com.dorvatix.beautymakeupperfect.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lipstick.changer.photoeditor.dorvatix.girlslipstick.beautymakeupperfect.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.editor.common.StickerConstants;

@RunWith(RobolectricTestRunner.class)
public class AfterCropActivityTest {

    @Before
    public void setUp() {
        Photos.device();
    }

    /**
     * Package-private and static, so Activity_PreviewActivityTest can open an editor the same way.
     */
    static AfterCropActivity editor(File photo) {
        return Robolectric.buildActivity(AfterCropActivity.class,
                new Intent().putExtra("picture", photo.getPath())).setup().get();
    }

    @Test
    public void canvasFitsTheScreenWithThePhotosAspectRatio() throws Exception {
        // The test takes the canvas's room as the screen less 120 px across and 20 px down.
        int availableWidth = StickerConstants.getScreenWidth() - 120;
        int availableHeight = StickerConstants.getScreenHeight() - 20;
        // One tall photo, 100 by 300, and one wide photo, 400 by 100, so each side in turn can be
        // the limit.
        for (int[] size : new int[][]{{100, 300}, {400, 100}}) {
            AfterCropActivity activity = editor(Photos.write("p.png", size[0], size[1], 0, 0, 0, 0));
            ViewGroup.LayoutParams canvas = activity.backgroundLayout.getLayoutParams();
            assertTrue(canvas.width <= availableWidth && canvas.height <= availableHeight);
            // At least one side must reach its limit within 1 px: in a 960 by 1900 room, the 400
            // by 100 photo passes as 960 by 240.
            assertTrue(canvas.width >= availableWidth - 1 || canvas.height >= availableHeight - 1);
            // The aspect ratios may differ by 0.02, which leaves room for rounding each side to
            // whole pixels.
            assertEquals((float) size[0] / size[1], (float) canvas.width / canvas.height, 0.02f);
        }
    }

    @Test
    public void undoAndRedoStepThroughTheToolResults() throws Exception {
        File first = Photos.write("a.png", 100, 100, 0, 0, 0, 0);
        AfterCropActivity activity = editor(first);
        // With only the starting photo, both icons are the undo_u and redo_u ones.
        assertIcons(activity, R.drawable.undo_u, R.drawable.redo_u);
        File second = Photos.write("b.png", 50, 80, 0, 0, 0, 0);
        cropTo(activity, second);
        assertIcons(activity, R.drawable.undo, R.drawable.redo_u);

        activity.findViewById(R.id.unDo).performClick();
        // The top of undoStack is the photo shown; undo moves it back to the first path and the
        // picture back to 100 px wide.
        assertEquals(first.getPath(), activity.undoStack.peek());
        assertEquals(100, shownWidth(activity));
        assertIcons(activity, R.drawable.undo_u, R.drawable.redo);
        // Nothing is left to undo: a second undo keeps the starting photo.
        activity.findViewById(R.id.unDo).performClick();
        assertEquals(1, activity.undoStack.size());

        activity.findViewById(R.id.reDo).performClick();
        // Redo brings back the crop result and its 50 px width.
        assertEquals(second.getPath(), activity.undoStack.peek());
        assertEquals(50, shownWidth(activity));
        assertIcons(activity, R.drawable.undo, R.drawable.redo_u);

        // A new result after an undo leaves nothing to redo.
        activity.findViewById(R.id.unDo).performClick();
        File third = Photos.write("c.png", 30, 30, 0, 0, 0, 0);
        cropTo(activity, third);
        // The new result clears the redo side, so the redo below leaves the third photo on top.
        assertIcons(activity, R.drawable.undo, R.drawable.redo_u);
        activity.findViewById(R.id.reDo).performClick();
        assertEquals(third.getPath(), activity.undoStack.peek());
        assertEquals(30, shownWidth(activity));
    }

    @Test
    public void galleryPickBecomesANewUndoEntryAndDropsCachedFaces() throws Exception {
        File picked = Photos.write("g.png", 60, 40, 0, 0, 0, 0);
        // Set before the editor starts, because Robolectric builds the provider and query reads
        // this static field.
        Gallery.path = picked.getPath();
        Robolectric.setupContentProvider(Gallery.class, "gallery");
        AfterCropActivity activity = editor(Photos.write("a.png", 100, 100, 0, 0, 0, 0));
        // Any non-null array counts as cached faces for the check below.
        StickerConstants.stickerBounds = new SparseArray<>();

        activity.findViewById(R.id.rel_btn_img_picker).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The result is delivered to the editor as if the gallery had answered the pick intent.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://gallery/images/1")));
        Photos.idle();

        assertEquals(2, activity.undoStack.size());
        assertEquals(60, shownWidth(activity));
        // The new top is a file on disk, not the content URI.
        assertTrue(new File(activity.undoStack.peek()).exists());
        assertNull(StickerConstants.stickerBounds);

        // A provider that answers no cursor leaves the history as it is and says so.
        Gallery.path = null;
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://gallery/images/2")));
        assertEquals(2, activity.undoStack.size());
        assertEquals(activity.getString(R.string.no_image), ShadowToast.getTextOfLatestToast());

        // So does a picture that has no file path.
        Gallery.path = "";
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://gallery/images/3")));
        assertEquals(2, activity.undoStack.size());
        assertEquals(60, shownWidth(activity));
        // There are two toasts in all: one for each failed pick, and none for the successful one.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void cropToolReturnsTheCropAsANewUndoEntry() throws Exception {
        AfterCropActivity activity = editor(Photos.write("a.png", 200, 100, 0, 0, 0, 0));
        activity.findViewById(R.id.rel_crop).performClick();
        ShadowActivity.IntentForResult open = shadowOf(activity).getNextStartedActivityForResult();
        // 1111 is the request code the crop tool is started with, and the photo it opens is the
        // current top of the history.
        assertEquals(1111, open.requestCode);
        assertEquals(activity.undoStack.peek(), open.intent.getStringExtra("imagePath"));

        CropActivity crop = Robolectric.buildActivity(CropActivity.class, open.intent).setup().get();
        // The test takes the 200 by 100 photo as filling the view's width, so scale maps photo
        // pixels to view pixels, and top is the gap above the photo. With a 1000 by 1500 view,
        // scale is 5 and top is 500.
        float scale = crop.cropImageView.getWidth() / 200f;
        float top = (crop.cropImageView.getHeight() - 100 * scale) / 2;
        // Drags from the photo's top left corner to 50 photo px across and its full height,
        // selecting a 50 by 100 region: (0, 500) to (250, 1000) in that example.
        StartCropActivityTest.drag(crop, 0, top, 50 * scale, top + 100 * scale);
        crop.findViewById(R.id.done).performClick();
        Photos.idle();
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());

        shadowOf(activity).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        assertEquals(2, activity.undoStack.size());
        // The crop's width may be off by 2 px after scaling to view pixels and back.
        assertEquals(50, shownWidth(activity), 2);
    }

    @Test
    public void discardClearsCachedFacesAndClosesTheEditor() throws Exception {
        AfterCropActivity activity = editor(Photos.write("a.png", 100, 100, 0, 0, 0, 0));
        StickerConstants.stickerBounds = new SparseArray<>();
        activity.findViewById(R.id.exit).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button leaves the editor open.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Photos.idle();
        assertFalse(activity.isFinishing());

        // Back also asks the question, and the positive answer discards.
        activity.onBackPressed();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Photos.idle();
        assertNull(StickerConstants.stickerBounds);
        assertTrue(activity.isFinishing());
    }

    /** Opens the crop tool and answers it with result. */
    private static void cropTo(AfterCropActivity activity, File result) {
        activity.findViewById(R.id.rel_crop).performClick();
        // Skips CropActivity and answers the pending request with the result path as "myResult",
        // as a finished crop does.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra("myResult", result.getPath()));
    }

    private static int shownWidth(AfterCropActivity activity) {
        // The cast holds only while mainImage shows a BitmapDrawable.
        return ((BitmapDrawable) activity.mainImage.getDrawable()).getBitmap().getWidth();
    }

    private static void assertIcons(AfterCropActivity activity, int undo, int redo) {
        assertEquals(undo, createdFrom(activity.undoImage));
        assertEquals(redo, createdFrom(activity.redoImage));
    }

    private static int createdFrom(ImageView view) {
        // Robolectric's shadow records the resource the drawable was created from, so the icons
        // are compared by resource id.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** The gallery's content provider: one row whose DATA column is path (null for ""), or no cursor. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself; each query reads the
         * current value.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (path == null) {
                return null;
            }
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            // MatrixCursor takes null as the cell value, so the editor reads a null path.
            cursor.addRow(new Object[]{path.isEmpty() ? null : path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
