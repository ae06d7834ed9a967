package app.core;

import com.dorletec.template.WebViewActivity;

/** NFC write done by formatting a tag that had no NDEF yet (WebViewDeferredTask kind 1): tells the page, as ActivityTask does. */
public final class NfcFormatTask extends ActivityTask {
    public NfcFormatTask(WebViewActivity activity, String requestId, int kind) {
        super(kind, activity, requestId);
    }
}
