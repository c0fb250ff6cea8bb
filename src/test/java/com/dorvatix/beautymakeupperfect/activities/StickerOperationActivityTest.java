/*
 * Tests the sticker screen opened from the editor's hair button. open() builds the editor on a
 * generated 400 x 600 photo, with or without a skin box for face detection, and checks request
 * code 2020. It then builds the sticker activity from the captured intent. settle() advances the
 * main looper by one virtual second so that delayed and posted work completes. tap() scrolls a
 * list and clicks a row or one of its child views, and place() chains a category tap with that
 * category's first sticker.
 */
package com.dorvatix.beautymakeupperfect.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.vision.face.Face;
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
import java.time.Duration;
import java.util.Arrays;

import app.editor.common.StickerConstants;
import app.editor.views.StickerView;

@RunWith(RobolectricTestRunner.class)
public class StickerOperationActivityTest {
    /**
     * Kept so that doneReturnsTheCanvasToTheEditor can hand the sticker screen's result back to
     * the editor that started it.
     */
    private AfterCropActivity editor;
    /**
     * Its intent is reused as the request key when the result is replayed into the editor.
     */
    private ShadowActivity.IntentForResult open;

    @Before
    public void setUp() {
        Photos.device();
    }

    /** The editor's hair button on a 400 x 600 photo, with a face at (120, 120, 280, 320) or none. */
    private StickerOperationActivity open(boolean withFace, int type) throws Exception {
        // The static type must be set before the screens are built; tests pass 1 or TYPE_HAIR and
        // drive different lists for each.
        StickerConstants.stickerType = type;
        editor = AfterCropActivityTest.editor(withFace ? Photos.write("face.png", 400, 600, 120, 120, 280, 320)
                : Photos.write("plain.png", 400, 600, 0, 0, 0, 0));
        editor.findViewById(R.id.rel_btn_hair).performClick();
        open = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(2020, open.requestCode);
        StickerOperationActivity activity = Robolectric.buildActivity(StickerOperationActivity.class, open.intent).setup().get();
        // One virtual second lets detection and list loading finish before the test inspects the
        // screen.
        settle();
        return activity;
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void tap(RecyclerView list, int position, int id) {
        // RecyclerView only has holders for rows it has laid out, so the row is scrolled in and
        // settled first; otherwise findViewHolderForAdapterPosition gives null.
        list.scrollToPosition(position);
        settle();
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        (id == 0 ? item : item.findViewById(id)).performClick();
        settle();
    }

    /** Taps the category and the first sticker of its grid. */
    private static void place(StickerOperationActivity activity, String category) {
        // A category missing from symbolNames gives -1, so no holder is found and the click throws
        // a NullPointerException.
        tap(activity.categoryRecycler, Arrays.asList(activity.symbolNames).indexOf(category), 0);
        tap(activity.stickerRecycler, 0, R.id.hair_styleImage);
    }

    private static RelativeLayout.LayoutParams placement(StickerView sticker) {
        return (RelativeLayout.LayoutParams) sticker.getLayoutParams();
    }

    @Test
    public void categoryTapLoadsItsStickersIntoTheGrid() throws Exception {
        StickerOperationActivity activity = open(false, 1);
        place(activity, "goggles");
        assertEquals(Arrays.asList(activity.symbolNames).indexOf("goggles"), activity.selectedIndex);
        // A category's first sticker has the asset path symbol/<category>/<category>_1.png.
        assertEquals("symbol/goggles/goggles_1.png", activity.activeSticker.getPath());
        assertEquals(0, activity.itemAdapter.findSelectedPosition());
    }

    @Test
    public void hairstyleIsFittedOverTheDetectedFace() throws Exception {
        StickerOperationActivity activity = open(true, StickerConstants.TYPE_HAIR);
        tap(activity.stickerRecycler, 0, R.id.hair_styleImage);

        // One face is found, from the single skin box; tolerances of 6 and 8 pixels allow for the
        // detector's fit.
        assertEquals(1, StickerConstants.stickerBounds.size());
        Face face = StickerConstants.stickerBounds.valueAt(0);
        assertEquals(120, face.getPosition().x, 6);
        assertEquals(120, face.getPosition().y, 6);
        assertEquals(160, face.getWidth(), 8);
        assertEquals(200, face.getHeight(), 8);
        // Factors from photo pixels to canvas pixels, which may differ between x and y.
        float sx = activity.canvasLayout.getWidth() / 400f;
        float sy = activity.canvasLayout.getHeight() / 600f;
        RelativeLayout.LayoutParams hair = placement(activity.activeSticker);
        assertEquals(face.getWidth() * sx, hair.width, 1);
        // The height is five sixths of the face width: a 160-wide face gives about 133.3 before
        // scaling by sy.
        assertEquals(face.getWidth() * 100 / 120 * sy, hair.height, 1);
        assertEquals(face.getPosition().x * sx, hair.leftMargin, 1);
        // The hair's left edge is at the face's x, and its top is a sixth of the face height above
        // the face: 120 - 200/6 ≈ 86.7 before scaling.
        assertEquals((face.getPosition().y - face.getHeight() / 6) * sy, hair.topMargin, 1);
    }

    @Test
    public void tieSitsBelowTheCachedFace() throws Exception {
        StickerOperationActivity activity = open(true, 1);
        place(activity, "beard");
        // The beard placement ran detection and cached the face in stickerBounds.
        Face face = StickerConstants.stickerBounds.valueAt(0);
        // The grid's callback for a second sticker of the same photo reuses the faces found.
        activity.onStickerLoaded("symbol/tie/tie_1.png");
        // assertSame proves that the cached face object was kept, so no second detection replaced
        // it.
        assertSame(face, StickerConstants.stickerBounds.valueAt(0));
        float sy = activity.canvasLayout.getHeight() / 600f;
        // The tie's top is at the face top plus seven sixths of the face height: 120 + 200 × 7/6 ≈
        // 353.3 before scaling.
        assertEquals((face.getPosition().y + face.getHeight() * 7 / 6) * sy, placement(activity.activeSticker).topMargin, 1);
    }

    @Test
    public void withoutAFaceOneStickerIsPlacedAndExitAsksToDiscard() throws Exception {
        StickerOperationActivity activity = open(false, 1);
        int children = activity.canvasLayout.getChildCount();
        place(activity, "beard");
        // With no skin box the nf toast appears and stickerBounds stays null, yet the sticker is
        // still added as one more child.
        assertEquals(activity.getString(R.string.nf), ShadowToast.getTextOfLatestToast());
        assertNull(StickerConstants.stickerBounds);
        assertEquals(children + 1, activity.canvasLayout.getChildCount());

        activity.findViewById(R.id.exit).performClick();
        // Confirms the discard dialog; finishing is checked only after settle, because the
        // dismissal may be posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tattooIsPlacedWithoutDetection() throws Exception {
        StickerOperationActivity activity = open(true, 1);
        place(activity, "tattoo");
        // On a photo with a face, tattoos still leave stickerBounds null and show no toast, and
        // they are centred in the parent.
        assertNull(StickerConstants.stickerBounds);
        assertNull(ShadowToast.getLatestToast());
        assertEquals("symbol/tattoo/tattoo_1.png", activity.activeSticker.getPath());
        assertEquals(RelativeLayout.TRUE, placement(activity.activeSticker).getRule(RelativeLayout.CENTER_IN_PARENT));
    }

    @Test
    public void swatchTintsTheBeard() throws Exception {
        StickerOperationActivity activity = open(false, 1);
        place(activity, "beard");
        activity.findViewById(R.id.stickColor).performClick();
        settle();
        // Takes the swatch's position from colorPalette, assuming the color list follows that
        // order.
        int swatch = Arrays.asList(activity.colorPalette).indexOf("#FFCB01");
        tap(activity.colorRecycler, swatch, R.id.color_tv);

        assertEquals("#FFCB01", activity.activeSticker.getsColor());
        StickerView beard = activity.activeSticker;
        Bitmap drawn = Bitmap.createBitmap(beard.getWidth(), beard.getHeight(), Bitmap.Config.ARGB_8888);
        beard.draw(new Canvas(drawn));
        // The checks follow a multiply tint by #FFCB01: red is kept by FF, green becomes 0x4C ×
        // 0xCB / 255 = 60 in integer math, and blue goes to about 0 through 01.
        int pixel = drawn.getPixel(beard.getWidth() / 2, beard.getHeight() / 2);
        assertEquals(0x6D, Color.red(pixel), 2);
        assertEquals(0x4C * 0xCB / 255, Color.green(pixel), 2);
        assertEquals(0, Color.blue(pixel), 2);
    }

    @Test
    public void opacitySliderFadesTheActiveSticker() throws Exception {
        StickerOperationActivity activity = open(false, 1);
        place(activity, "hats");
        activity.findViewById(R.id.stickOpacity).performClick();
        // The slider is the second child of the first row in opacityLayout, so changing that
        // layout breaks this lookup.
        SeekBar slider = (SeekBar) ((LinearLayout) activity.opacityLayout.getChildAt(0)).getChildAt(1);
        // 51 giving 0.2 matches a range of 255, since 51 / 255 = 0.2.
        slider.setProgress(51);
        assertEquals(0.2f, activity.activeSticker.getOpacity(), 0.01f);
    }

    @Test
    public void flipNeedsAStickerAndMirrorsIt() throws Exception {
        StickerOperationActivity activity = open(false, 1);
        activity.findViewById(R.id.flipHorizontal).performClick();
        // With no sticker placed, flipping only shows this toast.
        assertEquals("Please Add Sticker.", ShadowToast.getTextOfLatestToast());
        place(activity, "hats");
        activity.findViewById(R.id.flipHorizontal).performClick();
        activity.findViewById(R.id.flipVertical).performClick();
        // Flips show on the inner image view's scale: -1 on each axis after one flip each.
        assertEquals(-1f, activity.activeSticker.imageView.getScaleX(), 0f);
        assertEquals(-1f, activity.activeSticker.imageView.getScaleY(), 0f);
    }

    @Test
    public void itemListSwapsAddsAndTapSelects() throws Exception {
        StickerOperationActivity activity = open(false, 1);
        place(activity, "hats");
        StickerView first = activity.activeSticker;
        // Tapping the second item swaps the image of the active sticker in place: the object stays
        // the same and its path becomes hats_2.
        tap(activity.itemRecycler, 1, R.id.hair_styleImage);
        assertSame(first, activity.activeSticker);
        assertEquals("symbol/hats/hats_2.png", first.getPath());
        assertEquals(1, activity.itemAdapter.findSelectedPosition());

        // stickAdd places a new sticker using the currently selected item.
        activity.findViewById(R.id.stickAdd).performClick();
        StickerView second = activity.activeSticker;
        assertEquals("symbol/hats/hats_2.png", second.getPath());
        assertTrue(first != second);

        // Clicking a placed sticker makes it active; only the active sticker carries a foreground
        // as its selection mark.
        first.performClick();
        assertSame(first, activity.activeSticker);
        assertNotNull(first.getForeground());
        assertNull(second.getForeground());
    }

    @Test
    public void doneReturnsTheCanvasToTheEditor() throws Exception {
        StickerOperationActivity activity = open(true, StickerConstants.TYPE_HAIR);
        tap(activity.stickerRecycler, 0, R.id.hair_styleImage);
        RelativeLayout.LayoutParams hair = placement(activity.activeSticker);

        activity.findViewById(R.id.stickdone).performClick();
        settle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Replays the result into the editor under the original request intent.
        shadowOf(editor).receiveResult(open.intent, Activity.RESULT_OK, shadowOf(activity).getResultIntent());

        // The rendered canvas is pushed as a second undo entry.
        assertEquals(2, editor.undoStack.size());
        Bitmap result = BitmapFactory.decodeFile(editor.undoStack.peek());
        assertEquals(activity.canvasLayout.getWidth(), result.getWidth());
        // The centre of the hair's placement in canvas pixels; the saved image has the canvas's
        // width, so these coordinates apply directly.
        int pixel = result.getPixel(hair.leftMargin + hair.width / 2, hair.topMargin + hair.height / 2);
        assertEquals(0xC0, Color.red(pixel), 2);
        assertEquals(0xC0, Color.blue(pixel), 2);
    }
}
