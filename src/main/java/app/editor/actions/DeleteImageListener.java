/*
 * Deletes the file behind the chosen preview image and drops it from the shared static images
 * list. It then finishes the preview activity, notifies the pager's monitor and refreshes the
 * pager's adapter.
 */
package app.editor.actions;

import android.content.DialogInterface;

import com.dorvatix.beautymakeupperfect.activities.Activity_PreviewActivity;

import java.io.File;

/**
 * Deletes a photo from internal storage.
 */
public class DeleteImageListener implements DialogInterface.OnClickListener {

    private final int position;
    private final Activity_PreviewActivity activity;

    public DeleteImageListener(Activity_PreviewActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        try {

            // The path is resolved from the list entry before removal, because removing an entry
            // shifts later entries down by one.
            new File(activity.getImagePath(Activity_PreviewActivity.images.get(position))).delete();

            Activity_PreviewActivity.images.remove(position);

            activity.finish();

            // notify may only be called while holding the pager's monitor.
            synchronized (activity.pager) {
                activity.pager.notify();
            }

            activity.pager.getAdapter().notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
