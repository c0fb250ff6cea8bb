/*
 * Calls AdManager.show before the work and AdManager.dismiss after it, and does the processing and
 * saving off the UI thread. The background step writes activity.resultPath, and onPostExecute
 * reads it to build the result. AsyncTask makes that background write visible on the UI thread.
 * saveBitmap is static, so it can be called without running a task.
 */
package app.editor.actions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.dorvatix.beautymakeupperfect.activities.CropActivity;
import com.lipstick.changer.photoeditor.dorvatix.girlslipstick.beautymakeupperfect.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.editor.common.AdManager;
import app.editor.common.BitmapProcessor;
import app.editor.common.StickerConstants;

/**
 * Processes the cropped bitmap and writes it as a PNG into the app's private Images directory. The
 * path goes back to the caller as the "myResult" extra once the file is written.
 */
public class SaveCroppedTask extends AsyncTask<Void, Void, Void> {

    private final CropActivity activity;

    public SaveCroppedTask(CropActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        AdManager.show(activity);
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The crop view's bitmap passes through the BitmapProcessor singleton before it is
        // written.
        Bitmap bitmap = BitmapProcessor.getInstance(activity.getApplicationContext())
                .process(activity.cropImageView.getCroppedBitmap());

        // The millisecond timestamp keeps successive crops from overwriting each other. For
        // example, name crop123 gives the file snap_crop123 followed by imageExtension.
        activity.resultPath = saveBitmap(activity.getApplicationContext(),
                bitmap, "crop" + System.currentTimeMillis());

        return null;
    }

    public static String saveBitmap(Context context, Bitmap bitmap, String name) {
        ContextWrapper cw = new ContextWrapper(context);
        // getDir creates the Images folder in the app's private storage if it does not exist yet.
        File directory = cw.getDir("Images", Context.MODE_PRIVATE);
        File path = new File(directory, "snap_" + name + StickerConstants.imageExtension);

        // On an IOException null is returned.
        try (FileOutputStream fos = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        // For a plain absolute path, Uri.parse keeps the string as it is, so the returned value is
        // the file path.
        Uri uri = Uri.parse(path.getAbsolutePath());

        return uri.toString();
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        AdManager.dismiss();

        Intent data = new Intent();
        data.putExtra("myResult", activity.resultPath);
        // A crop that was not saved goes back as cancelled.
        activity.setResult(activity.resultPath != null ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);


        Log.d("V1_Original : ", " : " + activity.resultPath);
        activity.finish();
        activity.overridePendingTransition(0, R.anim.slide_out);

    }
}
