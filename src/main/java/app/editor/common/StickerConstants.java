/*
 * Holds static display helpers and editor-wide values; screen size and density come from the
 * system resources rather than from an activity, and the mutable fields are read and written
 * across screens.
 */
package app.editor.common;

import android.content.res.Resources;
import android.util.SparseArray;

import com.google.android.gms.vision.face.Face;

/**
 * Values shared by the editor and its tools. The static fields outlive a single screen, so the
 * faces found in one photo stay cached until the photo is replaced or the editor is discarded.
 */
public final class StickerConstants {
    /**
     * Sticker set for the sticker screen: 1 is the symbol stickers, TYPE_HAIR the hairstyles.
     */
    public static final int TYPE_HAIR = 2;
    /**
     * StartCropActivity sets this from its "stickerType" extra; it keeps its last value while the
     * process lives, so a later screen that passes no extra reuses it.
     */
    public static int stickerType = 1;
    public static final String imageExtension = ".jpg";
    /**
     * Tool bar buttons that share the screen height in AfterCropActivity.setChildWidths.
     */
    public static final int columnCount = 6;
    /**
     * 0 while the editor shows its main tool bar.
     */
    public static int currentMode = 0;
    /**
     * Faces found in the photo last edited, or null when none were searched for.
     */
    public static SparseArray<Face> stickerBounds;

    private StickerConstants() {
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * The cast truncates toward zero: 10 dp at density 2.625 gives 26.25, and so 26 px.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
