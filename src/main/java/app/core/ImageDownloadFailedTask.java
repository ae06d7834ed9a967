package app.core;

import android.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import com.dorletec.template.WebViewActivity;

/** Image download failed (WebViewDeferredTask kind 0): closes the progress dialog and says why. */
public final class ImageDownloadFailedTask implements Runnable {
    public final AlertDialog dialog;
    public final WebViewActivity activity;
    public final Exception error;

    /** kind is the merged-lambda index of the caller; this class has one behaviour. */
    public ImageDownloadFailedTask(AlertDialog dialog, WebViewActivity activity, Exception error, int kind) {
        this.dialog = dialog;
        this.activity = activity;
        this.error = error;
    }

    @Override
    public final void run() {
        Log.e("WebViewActivity", "Image download failed", error);
        dialog.dismiss();
        Toast.makeText(activity, "Image download failed: " + error.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
