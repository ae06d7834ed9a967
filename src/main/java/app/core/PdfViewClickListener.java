package app.core;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.dorletec.template.WebViewActivity;

/** "View" of the PDF dialog: opens the PDF in a viewer app of the user's choice. */
public final class PdfViewClickListener implements DialogInterface.OnClickListener {
    public final WebViewActivity activity;
    public final String url;
    public final String label;

    public PdfViewClickListener(WebViewActivity activity, String url, String label) {
        this.activity = activity;
        this.url = url;
        this.label = label;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "application/pdf");
        activity.startActivity(Intent.createChooser(intent, label));
    }
}
