/*
 * Opens AfterCropActivity with the crop task's saved image path in the "picture" extra, then
 * finishes the crop screen. StartCropSaveTask hands this action to the interstitial helper only
 * after a successful save.
 */
package app.editor.actions;

import android.content.Intent;
import android.util.Log;

import com.dorvatix.beautymakeupperfect.activities.AfterCropActivity;
import com.lipstick.changer.photoeditor.dorvatix.girlslipstick.beautymakeupperfect.R;

import app.editor.BaseAction;

public class OpenAfterCropAction extends BaseAction {

    private final StartCropSaveTask task;

    public OpenAfterCropAction(StartCropSaveTask task) {
        this.task = task;
    }

    @Override
    public void perform() {
        Intent i = new Intent(task.activity, AfterCropActivity.class);
        i.putExtra("picture", task.activity.imagePath);
        task.activity.startActivity(i);
        Log.d("V1_Original : ", " : " + task.activity.imagePath);
        task.activity.finish();
        // 0 means no enter animation for the new screen.
        task.activity.overridePendingTransition(0, R.anim.slide_out);
    }
}
