/*
 * Follows one image load for a preview page. The progress bar is shown when loading starts and
 * hidden when the load completes or fails. A failure also raises a short toast whose text is
 * chosen by the failure type.
 */
package app.editor.actions;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import com.dorvatix.beautymakeupperfect.activities.Activity_PreviewActivity;

/**
 * Hides the progress bar after the particular picture show.
 * Adds error handling.
 */
public class PreviewLoadingListener extends SimpleImageLoadingListener {

    private final Activity_PreviewActivity.PreviewAdapter host;
    private final ProgressBar progressBar;

    public PreviewLoadingListener(Activity_PreviewActivity.PreviewAdapter host, ProgressBar progressBar) {
        this.host = host;
        this.progressBar = progressBar;
    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
        // The bar is hidden again by either onLoadingComplete or onLoadingFailed, whichever ends
        // the load.
        progressBar.setVisibility(ProgressBar.VISIBLE);
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        String message = null;
        // Message chosen by the failure type
        switch (failReason.getType()) {
            case IO_ERROR:
                message = "Input/Output error";
                break;
            case DECODING_ERROR:
                message = "Image can't be decoded";
                break;
            case NETWORK_DENIED:
                message = "Downloads are denied";
                break;
            case OUT_OF_MEMORY:
                message = "Out Of Memory error";
                break;
            case UNKNOWN:
                message = "Unknown error";
                break;
        }

        // host.outer supplies the context for the toast. The bar is hidden right after the toast
        // is queued, so a failed load does not leave the spinner showing.
        Toast.makeText(host.outer, message, Toast.LENGTH_SHORT).show();
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // The loaded bitmap itself is not used here; only the bar is hidden.
        progressBar.setVisibility(View.GONE);
    }

}
