package app.core;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.dorletec.template.WebViewActivity;

import java.io.File;

/** Image download saved (WebViewDeferredTask kind 0): closes the progress dialog and names the file. */
public final class BitmapSavedTask implements Runnable {
    public final AlertDialog dialog;
    public final WebViewActivity activity;
    public final File file;

    /** kind is the merged-lambda index of the caller; this class has one behaviour. */
    public BitmapSavedTask(AlertDialog dialog, WebViewActivity activity, Bitmap bitmap, File file, int kind) {
        // The bitmap and kind are not kept; only the dialog, activity and file are needed.
        this.dialog = dialog;
        this.activity = activity;
        this.file = file;
    }

    @Override
    public final void run() {
        dialog.dismiss();
        // Names only the file, not its directory.
        Toast.makeText(activity, "Image saved as " + file.getName(), Toast.LENGTH_SHORT).show();
    }
}
