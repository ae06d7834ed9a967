package app.core;

import com.dorletec.template.WebViewActivity;

/** NFC write failed (WebViewDeferredTask kind 1): tells the page the DOM error name and message, as ErrorNotifyTask does. */
public final class NfcWriteErrorTask extends ErrorNotifyTask {
    public NfcWriteErrorTask(WebViewActivity activity, String errorMessage, String requestId, String errorName) {
        super(activity, errorMessage, requestId, errorName, 0);
    }
}
