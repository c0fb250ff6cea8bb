/*
 * A single shared helper built on the application context, whose display metrics fix the fitting
 * size. computeTargetSize leaves its answer in the public targetWidth and targetHeight fields for
 * the caller to read right after.
 */
package app.editor.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

/**
 * Decodes picked photos and works out the size at which they fit the screen.
 */
public class AppUtils {

    private static AppUtils instance;

    private final DisplayMetrics metrics;
    public int targetWidth;
    public int targetHeight;

    private AppUtils(Context context) {
        metrics = context.getResources().getDisplayMetrics();
    }

    public static AppUtils getInstance(Context context) {
        if (instance == null) {
            instance = new AppUtils(context.getApplicationContext());
        }
        return instance;
    }

    public Bitmap decodeBitmap(String path) {
        // Returns null when the file is missing or cannot be decoded.
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Sets targetWidth and targetHeight to the bitmap's size, scaled down with its aspect ratio
     * until it fits the screen. A bitmap that fits already keeps its size.
     */
    public void computeTargetSize(Bitmap bitmap) {
        // For example, on a 1080 by 1920 screen a 2160 by 1920 bitmap gives ratios 0.5 and 1.0, so
        // the scale is 0.5 and the target is 1080 by 960.
        float scale = Math.min(1f, Math.min((float) metrics.widthPixels / bitmap.getWidth(),
                (float) metrics.heightPixels / bitmap.getHeight()));
        // The floor of 1 keeps a very thin bitmap from rounding to 0, which
        // Bitmap.createScaledBitmap would reject.
        targetWidth = Math.max(1, Math.round(bitmap.getWidth() * scale));
        targetHeight = Math.max(1, Math.round(bitmap.getHeight() * scale));
    }
}
