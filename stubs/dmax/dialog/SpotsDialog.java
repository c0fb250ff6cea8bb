/*
 * Stand-in for the spots-dialog library's SpotsDialog, which no registry serves: a plain
 * AlertDialog that shows its message, built with the members the app calls.
 */
package dmax.dialog;

import android.app.AlertDialog;
import android.content.Context;

public class SpotsDialog extends AlertDialog {

    private SpotsDialog(Context context) {
        super(context);
        // The message is always this fixed text, without the library's animated spots.
        setMessage("Loading…");
        setCancelable(false);
    }

    public static class Builder {
        private Context context;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public AlertDialog build() {
            return new SpotsDialog(context);
        }
    }
}
