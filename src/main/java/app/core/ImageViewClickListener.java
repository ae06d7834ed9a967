package app.core;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.dorletec.template.WebViewActivity;

/** "View" of the image dialog: opens the image in a viewer app of the user's choice. */
public final class ImageViewClickListener implements DialogInterface.OnClickListener {
    public final WebViewActivity activity;
    public final String url;
    public final String label;

    public ImageViewClickListener(WebViewActivity activity, String url, String label) {
        this.activity = activity;
        this.url = url;
        this.label = label;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "image/*");
        activity.startActivity(Intent.createChooser(intent, label));
    }
}
