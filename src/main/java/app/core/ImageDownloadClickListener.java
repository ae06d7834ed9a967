package app.core;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dorletec.template.WebViewActivity;

/**
 * "Download" of the image dialog: shows a progress dialog while WebViewDeferredTask (kind 0) fetches
 * the image and saves it as label.png in the cache dir.
 */
public final class ImageDownloadClickListener implements DialogInterface.OnClickListener {
    public final WebViewActivity activity;
    public final String url;
    public final String mime;
    public final String label;

    public ImageDownloadClickListener(WebViewActivity activity, String url, String mime, String label) {
        this.activity = activity;
        this.url = url;
        this.mime = mime;
        this.label = label;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AlertDialog progress = new AlertDialog.Builder(activity).setMessage("Downloading " + label + "…")
                .setCancelable(false).show();
        // The image is stored as PNG, so its name gets that extension in place of its own.
        String fileName = label.replaceFirst("\\.[^.]*$", "") + ".png";
        new Thread(() -> new WebViewDeferredTask(url, activity, fileName, progress).invoke(), "image-download").start();
    }
}
