/*
 * Saves the cropped, processed bitmap as a PNG in the app's private Images folder and, once saved,
 * opens the editor through the interstitial helper. doInBackground writes activity.imagePath.
 * onPostExecute reads it to choose between a not-saved toast and OpenAfterCropAction.
 */
package app.editor.actions;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.dorvatix.beautymakeupperfect.activities.StartCropActivity;
import com.lipstick.changer.photoeditor.dorvatix.girlslipstick.beautymakeupperfect.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.editor.BaseAction;
import app.editor.common.AdManager;
import app.editor.common.BitmapProcessor;
import app.editor.common.StickerConstants;

public class StartCropSaveTask extends AsyncTask<Void, Void, Void> {

    /**
     * Public because OpenAfterCropAction reads the activity's imagePath through it and finishes
     * the activity.
     */
    public final StartCropActivity activity;

    public StartCropSaveTask(StartCropActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        AdManager.show(activity);
    }

    @Override
    protected Void doInBackground(Void... params) {
        Bitmap bitmap = BitmapProcessor.getInstance(activity.getApplicationContext())
                .process(activity.cropImageView.getCroppedBitmap());

        Context context = activity.getApplicationContext();
        // The millisecond timestamp gives each crop its own file name, for example snap_crop123
        // followed by imageExtension.
        String name = "crop" + System.currentTimeMillis();
        File directory = new ContextWrapper(context).getDir("Images", Context.MODE_PRIVATE);
        File path = new File(directory, "snap_" + name + StickerConstants.imageExtension);

        // After a failed write imagePath is null, and the editor is not opened.
        try (FileOutputStream fos = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            activity.imagePath = null;
            return null;
        }

        // Set only after the try block has closed the stream without an IOException, so a non-null
        // value names a file whose write raised no error.
        activity.imagePath = Uri.parse(path.getAbsolutePath()).toString();

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        AdManager.dismiss();
        if (activity.imagePath == null) {
            Toast.makeText(activity, activity.getString(R.string.not_saved), Toast.LENGTH_SHORT).show();
            return;
        }
        // This task is passed along so that OpenAfterCropAction can reach the activity and its
        // saved path.
        BaseAction.InterstitialAdHelper
                .with(R.string.interstitial_ad, activity)
                .show(new OpenAfterCropAction(this));
    }
}
