package app.editor.actions;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.dorvatix.beautymakeupperfect.activities.Activity_PreviewActivity;

/**
 * Hides the progress bar after the particular picture show.
 * Adds error handling.
 */
public class PreviewLoadingListener extends b.g.a.b.p.b_2 {

    private final Activity_PreviewActivity.PreviewAdapter host;
    private final ProgressBar progressBar;

    public PreviewLoadingListener(Activity_PreviewActivity.PreviewAdapter host, ProgressBar progressBar) {
        this.host = host;
        this.progressBar = progressBar;
    }

    /**
     * Shows the bar when loading starts; the failure and completion overloads below both hide it
     * again.
     */
    @Override
    public void a(String imageUri, View view) {
        progressBar.setVisibility(ProgressBar.VISIBLE);
    }

    /**
     * On failure a short toast names the cause, then the bar is hidden.
     */
    @Override
    public void a(String imageUri, View view, b.g.a.b.k.b_2 failReason) {

        String message = null;
        // Message chosen by the ordinal of the failure type
        switch (failReason.a.ordinal()) {
            // Ordinal 0 and any ordinal above 5 leave message null when it is passed to the toast.
            case 1:
                message = "Input/Output error";
                break;
            case 2:
                message = "Image can't be decoded";
                break;
            case 3:
                message = "Downloads are denied";
                break;
            case 4:
                message = "Out Of Memory error";
                break;
            case 5:
                message = "Unknown error";
                break;
        }

        Toast.makeText(host.outer, message, Toast.LENGTH_SHORT).show();
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage) {
        progressBar.setVisibility(View.GONE);
    }

}
