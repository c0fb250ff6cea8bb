package app.editor.actions;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.util.SparseArray;
import android.widget.Toast;

import com.dorvatix.beautymakeupperfect.activities.StickerOperationActivity;
import com.lipstick.changer.photoeditor.dorvatix.girlslipstick.beautymakeupperfect.R;

import app.editor.common.StickerConstants;

/**
 * Detects faces in the activity's bitmap, then places the sticker for the detected faces
 * or, when none are found, as a plain sticker.
 */
public class FaceDetectTask extends AsyncTask<Void, Void, SparseArray> {

    private final StickerOperationActivity activity;
    /**
     * detector and frameInput are built in onPreExecute on the UI thread and only read in
     * doInBackground.
     */
    private b.d.b.b.n.d.c_2 detector;
    private b.d.b.b.n.b_2 frameInput;
    private final String imagePath;

    public FaceDetectTask(StickerOperationActivity activity, String path) {
        this.activity = activity;
        imagePath = path;
    }

    @Override
    protected SparseArray doInBackground(Void... params) {

        // The result can be null or empty; onPostExecute handles both as "no faces".
        return detector.a(frameInput);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        Context context = activity.getApplicationContext();
        b.d.b.b.n.d.e.a.h options = new b.d.b.b.n.d.e.a.h();
        // With these values the checks below pass, because c is 0 and never 2.
        options.b = 0;
        options.c = 0;
        options.d = 0;
        options.e = false;
        options.f = false;
        options.g = -1.0f;

        // Reject option combinations the detector does not support
        boolean valid;
        if (options.b != 2 && options.c == 2) {
            Log.e("FaceDetector", "Contour is not supported for non-SELFIE mode.");
            valid = false;
        } else {
            valid = true;
        }
        if (options.c == 2 && options.d == 1) {
            Log.e("FaceDetector", "Classification is not supported with contour.");
            valid = false;
        }
        if (!valid) {
            throw new IllegalArgumentException("Invalid build options");
        }

        b.d.b.b.n.d.e.a.d_2 safeDetector = new b.d.b.b.n.d.e.a.d_2(context, options);
        detector = new b.d.b.b.n.d.c_2(safeDetector, null);


        b.d.b.b.n.b_2 frame = new b.d.b.b.n.b_2(null);
        // mainBitmap must be non-null: getWidth on null throws here, before the detector ever
        // runs.
        Bitmap bitmap = activity.mainBitmap;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        frame.c = bitmap;
        b.d.b.b.n.b_2.a_2 metadata = frame.a;

        // The frame metadata takes the bitmap size in pixels, e.g. 1080 and 1920 for a 1080×1920
        // image.
        metadata.a = width;
        metadata.b = height;

        if (frame.b == null && frame.c == null) {
            throw new IllegalStateException("Missing image data.  Call either setBitmap or setImageData to specify the image");
        }

        frameInput = frame;


        // The dialog is shown here and dismissed first thing in onPostExecute.
        activity.loadingDialog.setMessage(activity.getString(R.string.df));
        activity.loadingDialog.show();
    }

    @Override
    protected void onPostExecute(SparseArray result) {
        super.onPostExecute(result);


        activity.loadingDialog.dismiss();
        activity.clearStickerSelection();


        if (result != null && result.size() > 0) {
            StickerConstants.detectedFaces = new SparseArray<>();
            // A clone is stored, so detectedFaces does not share the detector's array.
            StickerConstants.detectedFaces = result.clone();
            activity.applyStickerOverlays(imagePath);
        } else {
            // With no faces, detectedFaces is set to null so no faces from an earlier image
            // remain, and the sticker is added by its path alone.
            StickerConstants.detectedFaces = null;
            Toast.makeText(activity.getApplicationContext(), R.string.nf, Toast.LENGTH_SHORT).show();
            activity.addStickerFromPath(imagePath);

        }


    }
}
