package app.editor.actions;

import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseArray;
import android.widget.Toast;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.face.Face;
import com.google.android.gms.vision.face.FaceDetector;
import com.dorvatix.beautymakeupperfect.activities.StickerOperationActivity;
import com.lipstick.changer.photoeditor.dorvatix.girlslipstick.beautymakeupperfect.R;

import app.editor.common.StickerConstants;

/**
 * Detects faces in the activity's bitmap, then places the sticker for the detected faces
 * or, when none are found, as a plain sticker.
 */
public class FaceDetectTask extends AsyncTask<Void, Void, SparseArray<Face>> {

    private final StickerOperationActivity activity;
    /**
     * detector and frameInput are built in onPreExecute on the UI thread and only read in
     * doInBackground.
     */
    private FaceDetector detector;
    private Frame frameInput;
    private final String imagePath;

    public FaceDetectTask(StickerOperationActivity activity, String path) {
        this.activity = activity;
        imagePath = path;
    }

    @Override
    protected SparseArray<Face> doInBackground(Void... params) {

        // The result can be null or empty; onPostExecute handles both as "no faces".
        return detector.detect(frameInput);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        Context context = activity.getApplicationContext();
        detector = new FaceDetector.Builder(context)
                .setMode(FaceDetector.FAST_MODE)
                .setLandmarkType(FaceDetector.NO_LANDMARKS)
                .setClassificationType(FaceDetector.NO_CLASSIFICATIONS)
                .setProminentFaceOnly(false)
                .setTrackingEnabled(false)
                .build();

        // mainBitmap must be non-null: the frame builder rejects a missing bitmap, before the
        // detector ever runs.
        frameInput = new Frame.Builder().setBitmap(activity.mainBitmap).build();


        // The dialog is shown here and dismissed first thing in onPostExecute.
        activity.loadingDialog.setMessage(activity.getString(R.string.df));
        activity.loadingDialog.show();
    }

    @Override
    protected void onPostExecute(SparseArray<Face> result) {
        super.onPostExecute(result);


        activity.loadingDialog.dismiss();
        activity.clearStickerSelection();


        if (result != null && result.size() > 0) {
            // A clone is stored, so stickerBounds does not share the detector's array.
            StickerConstants.stickerBounds = result.clone();
            activity.applyStickerOverlays(imagePath);
        } else {
            // With no faces, stickerBounds is set to null so no faces from an earlier image
            // remain, and the sticker is added by its path alone.
            StickerConstants.stickerBounds = null;
            Toast.makeText(activity.getApplicationContext(), R.string.nf, Toast.LENGTH_SHORT).show();
            activity.addStickerFromPath(imagePath);

        }


    }
}
