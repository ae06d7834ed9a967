package app.core;

import com.dorletec.template.WebViewActivity;

/** NFC message written to an NDEF tag (WebViewDeferredTask kind 1): tells the page, as ActivityTask does. */
public final class NfcWriteDoneTask extends ActivityTask {
    public NfcWriteDoneTask(WebViewActivity activity, String requestId, int kind) {
        super(kind, activity, requestId);
    }
}
