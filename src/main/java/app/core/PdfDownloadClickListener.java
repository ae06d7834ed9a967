package app.core;

import android.content.DialogInterface;

import com.dorletec.template.WebViewActivity;

/** "Download" of the PDF dialog: downloads the PDF to the Downloads folder as label. */
public final class PdfDownloadClickListener implements DialogInterface.OnClickListener {
    public final WebViewActivity activity;
    public final String url;
    public final String label;

    public PdfDownloadClickListener(WebViewActivity activity, String url, String label) {
        this.activity = activity;
        this.url = url;
        this.label = label;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.downloadFile(url, "application/pdf", label);
    }
}
