/*
 * Stand-in for the native skin-beautifying library, which no registry serves: a small working
 * replacement in Java with the members the app calls. It blurs the loaded picture and blends the
 * blur into its skin-toned pixels only, more strongly and widely as the level grows.
 */
package beauty;

import android.graphics.Bitmap;
import android.graphics.Color;

public class BeautyProcessor {

    private int width;
    private int height;
    private int[] pixels;
    private boolean[] skin;

    public void loadBitmap(Bitmap bitmap, boolean recycle) {
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        if (recycle) {
            bitmap.recycle();
        }
    }

    /** Marks the skin-toned pixels of the loaded picture. */
    public void init() {
        skin = new boolean[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int r = Color.red(pixels[i]), g = Color.green(pixels[i]), b = Color.blue(pixels[i]);
            skin[i] = r > 95 && g > 40 && b > 20 && r > g && r > b && r - g > 15
                    && r - Math.min(g, b) > 15;
        }
    }

    /** Smooths the skin with level 0 (no change) to 100 (a full blur of radius 6). */
    public void apply(int level) {
        int strength = Math.max(0, Math.min(100, level));
        if (strength == 0) {
            return;
        }
        float amount = strength / 100f;
        int radius = 1 + strength / 20;
        int[] blurred = blur(blur(pixels, radius, 1), radius, width);
        for (int i = 0; i < pixels.length; i++) {
            if (skin[i]) {
                int p = pixels[i], q = blurred[i];
                pixels[i] = Color.argb(Color.alpha(p), mix(Color.red(p), Color.red(q), amount),
                        mix(Color.green(p), Color.green(q), amount), mix(Color.blue(p), Color.blue(q), amount));
            }
        }
    }

    public Bitmap getResult() {
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    public void jniUninitBeauty() {
        pixels = null;
        skin = null;
    }

    private static int mix(int from, int to, float amount) {
        return Math.round(from + (to - from) * amount);
    }

    /** Box blur along rows (stride 1) or columns (stride width). */
    private int[] blur(int[] source, int radius, int stride) {
        int[] out = new int[source.length];
        int lines = stride == 1 ? height : width;
        int length = stride == 1 ? width : height;
        int step = stride == 1 ? width : 1;
        for (int line = 0; line < lines; line++) {
            int start = line * step;
            for (int i = 0; i < length; i++) {
                int r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++, n++) {
                    int p = source[start + k * stride];
                    r += Color.red(p);
                    g += Color.green(p);
                    b += Color.blue(p);
                }
                int p = source[start + i * stride];
                out[start + i * stride] = Color.argb(Color.alpha(p), r / n, g / n, b / n);
            }
        }
        return out;
    }
}
