/*
 * Handles the string value delivered to a WebView value callback for a pending download, and
 * decides which dialog to show. The value is treated as JSON and unwrapped to a plain string that
 * becomes the label. When that yields nothing usable, the label is built from the URL, content
 * disposition and MIME type. PDFs get a View/Download/Cancel dialog, and images get the same
 * dialog with image listeners. Every other file goes to the activity's own download prompt.
 */
package app.core;

import android.app.AlertDialog;
import android.webkit.ValueCallback;

import com.dorletec.template.FileDescriber;
import com.dorletec.template.WebViewActivity;

import java.util.Locale;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.text.StringsKt;

import org.json.JSONTokener;

public final class FileDownloadCallback implements ValueCallback {
    public final WebViewActivity activity;
    public final String contentDisposition;
    public final String mimeType;
    public final String url;

    public FileDownloadCallback(WebViewActivity activity, String url, String contentDisposition, String mimeType) {
        this.activity = activity;
        this.url = url;
        this.contentDisposition = contentDisposition;
        this.mimeType = mimeType;
    }

    @Override // android.webkit.ValueCallback
    public final void onReceiveValue(Object obj) {
        String label;
        WebViewActivity webViewActivity = this.activity;
        String fileUrl = this.url;
        String disposition = this.contentDisposition;
        String mime = this.mimeType;
        String json = (String) obj;
        String text = "";
        Object parsed;
        try {
            // A null value is tokenized as empty text, which throws and is caught below. A JSON
            // string literal such as "report.pdf", quotes included, unwraps to report.pdf. A JSON
            // number, object or literal null becomes null.
            Object value = new JSONTokener(json == null ? "" : json).nextValue();
            if (value instanceof String) {
                parsed = value;
            } else {
                parsed = null;
            }
        } catch (Throwable th) {
            parsed = ResultKt.createFailure(th);
        }
        // Failures and non-string values both end as null here. That leaves text empty, so the
        // blank check picks the fallback label.
        String parsedText = (String) (parsed instanceof Result.Failure ? null : parsed);
        if (parsedText != null) {
            text = parsedText;
        }
        if (!StringsKt.isBlank(text)) {
            label = FileDescriber.describe(text, mime);
        } else {
            label = WebViewActivity.describeFile(fileUrl, disposition, mime);
        }
        // The PDF test ignores case in both the MIME type and the URL. The URL must still end
        // exactly with the extension, so a query string after ".pdf" prevents a match.
        if ((mime != null && StringsKt.contains(mime, "pdf", true)) || StringsKt.endsWith(fileUrl, ".pdf", true)) {
            new AlertDialog.Builder(webViewActivity).setTitle("PDF File").setMessage(label).setPositiveButton("View", new PdfViewClickListener(webViewActivity, fileUrl, label)).setNegativeButton("Download", new PdfDownloadClickListener(webViewActivity, fileUrl, label)).setNeutralButton("Cancel", null).show();
        } else if ((mime != null && StringsKt.startsWith(mime, "image/", false)) || StringsKt.endsWith(fileUrl.toLowerCase(Locale.ROOT), ".jpg", false) || StringsKt.endsWith(fileUrl.toLowerCase(Locale.ROOT), ".jpeg", false) || StringsKt.endsWith(fileUrl.toLowerCase(Locale.ROOT), ".png", false) || StringsKt.endsWith(fileUrl.toLowerCase(Locale.ROOT), ".gif", false) || StringsKt.endsWith(fileUrl.toLowerCase(Locale.ROOT), ".webp", false) || StringsKt.endsWith(fileUrl.toLowerCase(Locale.ROOT), ".bmp", false)) {
            new AlertDialog.Builder(webViewActivity).setTitle("Image").setMessage(label).setPositiveButton("View", new ImageViewClickListener(webViewActivity, fileUrl, label)).setNegativeButton("Download", new ImageDownloadClickListener(webViewActivity, fileUrl, mime, label)).setNeutralButton("Cancel", null).show();
        } else {
            webViewActivity.showDownloadPrompt(fileUrl, mime, label);
        }
    }
}
