/*
 * Returns the after-crop screen from the filter view to its main layout and reloads the newest
 * image. On the UI thread it hides the filter panel, slides the header, l2m and ad layouts back to
 * offset 0, shows the bottom panel and resets currentMode to 0. The background step then decodes
 * the top of undoStack, and onPostExecute shows it.
 */
package app.editor.actions;

import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dorvatix.beautymakeupperfect.activities.AfterCropActivity;
import com.lipstick.changer.photoeditor.dorvatix.girlslipstick.beautymakeupperfect.R;

import app.editor.common.StickerConstants;

public class PreviewLoaderTask extends AsyncTask<Void, Void, Void> {

    private final AfterCropActivity activity;

    public PreviewLoaderTask(AfterCropActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();


        Animation scaleDown = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.scale_down);
        activity.filterPanel.startAnimation(scaleDown);
        activity.filterPanel.setVisibility(View.GONE);

        activity.headerLayout.animate().translationY(0f);
        activity.l2mLayout.animate().translationY(0f);
        activity.adLayout.animate().translationY(0f);
        activity.bottomPanel.setVisibility(View.VISIBLE);
        Animation scaleUp = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.scale_up);
        activity.bottomPanel.startAnimation(scaleUp);

        StickerConstants.currentMode = 0;


    }

    @Override
    protected Void doInBackground(Void... voids) {
        // peek leaves the entry on the stack. If the file cannot be decoded, currentBitmap becomes
        // null.
        activity.currentBitmap = BitmapFactory.decodeFile(activity.undoStack.peek());
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        activity.mainImage.setImageBitmap(activity.currentBitmap);

    }
}
