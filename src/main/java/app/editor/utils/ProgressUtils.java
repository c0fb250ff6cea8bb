/*
 * Tracks one loading dialog in a static field. Showing a new one first dismisses any that is
 * already up, and dismissing twice, or with nothing shown, does nothing.
 */
package app.editor.utils;

import android.app.Activity;
import android.app.AlertDialog;

import dmax.dialog.SpotsDialog;

/**
 * The loading dialog shown while a picture is written or processed.
 */
public final class ProgressUtils {

    private static AlertDialog loading;

    private ProgressUtils() {
    }

    public static void showLoading(Activity activity) {
        dismissLoading();
        loading = new SpotsDialog.Builder().setContext(activity).build();
        loading.show();
    }

    public static void dismissLoading() {
        if (loading != null) {
            loading.dismiss();
            loading = null;
        }
    }
}
