/*
 * Stand-in for the face module that Google Play services delivers to FaceDetector on a phone and
 * that the Robolectric host lacks: a Robolectric shadow of FaceDetector.detect, registered in
 * robolectric.properties. It finds faces in a simple way: each skin-toned region of face-like
 * proportions in the frame's bitmap is one Face with that region's position, width and height.
 */
package face;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.util.SparseArray;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Contour;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;
import com.google.android.gms.vision.face.Landmark;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayDeque;

@Implements(FaceDetector.class)
public class ShadowFaceDetector {

    @Implementation
    protected SparseArray<Face> detect(Frame frame) {
        SparseArray<Face> faces = new SparseArray<>();
        Bitmap bitmap = frame.getBitmap();
        // A frame built from a grayscale byte buffer gives no faces here, though Play services'
        // detector also reads such frames.
        if (bitmap == null) {
            return faces;
        }
        // One cell per step pixels, so at most about 100 x 100 cells are looked at.
        int step = Math.max(1, Math.max(bitmap.getWidth(), bitmap.getHeight()) / 100);
        int cols = bitmap.getWidth() / step;
        int rows = bitmap.getHeight() / step;
        boolean[] skin = new boolean[cols * rows];
        for (int i = 0; i < skin.length; i++) {
            int c = bitmap.getPixel((i % cols) * step, (i / cols) * step);
            int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
            skin[i] = r > 95 && g > 40 && b > 20 && r > g && r > b && r - g > 15
                    && r - Math.min(g, b) > 15;
        }
        boolean[] seen = new boolean[skin.length];
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        for (int first = 0; first < skin.length; first++) {
            if (!skin[first] || seen[first]) {
                continue;
            }
            int minX = cols, minY = rows, maxX = 0, maxY = 0, count = 0;
            seen[first] = true;
            queue.add(first);
            while (!queue.isEmpty()) {
                int cell = queue.poll();
                int x = cell % cols, y = cell / cols;
                minX = Math.min(minX, x);
                maxX = Math.max(maxX, x);
                minY = Math.min(minY, y);
                maxY = Math.max(maxY, y);
                count++;
                int[] next = {x > 0 ? cell - 1 : -1, x < cols - 1 ? cell + 1 : -1, cell - cols, cell + cols};
                for (int n : next) {
                    if (n >= 0 && n < skin.length && skin[n] && !seen[n]) {
                        seen[n] = true;
                        queue.add(n);
                    }
                }
            }
            int w = maxX - minX + 1, h = maxY - minY + 1;
            // A face is at least 4 x 4 cells, about as tall as wide to twice as tall, and mostly skin.
            if (w >= 4 && h >= 4 && h * 5 >= w * 4 && h <= w * 2 && count * 2 >= w * h) {
                // Face takes the centre of the region and gives back its top left as getPosition().
                int id = faces.size();
                // Landmarks and contours are always empty and probabilities always -1, whatever
                // landmark, classification, minimum size or prominent-face settings the detector
                // was built with, unlike Play services.
                faces.append(id, new Face(id, new PointF((minX + w / 2f) * step, (minY + h / 2f) * step), w * step, h * step,
                        0f, 0f, 0f, new Landmark[0], new Contour[0], -1f, -1f, -1f, 1f));
            }
        }
        return faces;
    }
}
