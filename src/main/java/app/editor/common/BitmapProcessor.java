/*
 * A single shared processor asks AppUtils for a size that fits the screen and returns a filtered,
 * scaled copy of the bitmap at that size.
 */
package app.editor.common;

import android.content.Context;
import android.graphics.Bitmap;

import app.editor.utils.AppUtils;

/**
 * Prepares a cropped picture for the editor: it is scaled down to the size that fits the screen,
 * as a picked photo is.
 */
public class BitmapProcessor {

    private static BitmapProcessor instance;

    private final AppUtils appUtils;

    private BitmapProcessor(Context context) {
        appUtils = AppUtils.getInstance(context);
    }

    /**
     * Only the first call's context is used; later calls get the same instance whatever context
     * they pass.
     */
    public static BitmapProcessor getInstance(Context context) {
        if (instance == null) {
            instance = new BitmapProcessor(context);
        }
        return instance;
    }

    public Bitmap process(Bitmap bitmap) {
        // This sets appUtils.targetWidth and targetHeight, which the next line reads, so the two
        // calls must stay together and in this order.
        appUtils.computeTargetSize(bitmap);
        return Bitmap.createScaledBitmap(bitmap, appUtils.targetWidth, appUtils.targetHeight, true);
    }
}
