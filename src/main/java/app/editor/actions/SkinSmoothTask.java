/*
 * Runs the beauty processor over the screen's bitmap in the background with the owner's input, and
 * replaces that bitmap with the result. On the UI thread it then shows the new bitmap and calls
 * AdManager.dismiss.
 */
package app.editor.actions;

import android.os.AsyncTask;

import com.dorvatix.beautymakeupperfect.activities.SkinSmoothningActivity;

import app.editor.common.AdManager;

public class SkinSmoothTask extends AsyncTask<Void, Void, Void> {

    private final SkinSmoothningActivity.SmoothAction owner;

    public SkinSmoothTask(SkinSmoothningActivity.SmoothAction owner) {
        this.owner = owner;
    }

    @Override
    protected Void doInBackground(Void... params) {
        owner.outer.beautyProcessor.loadBitmap(owner.outer.bitmap, false);
        owner.outer.beautyProcessor.init();
        owner.outer.beautyProcessor.apply(owner.input);
        // The result is read before jniUninitBeauty is called on the processor.
        owner.outer.bitmap = owner.outer.beautyProcessor.getResult();
        owner.outer.beautyProcessor.jniUninitBeauty();
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        owner.outer.imageView.setImageBitmap(owner.outer.bitmap);
        AdManager.dismiss();
    }
}
