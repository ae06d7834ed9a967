package app.core;

import com.dorletec.template.WebViewActivity;

import org.json.JSONObject;

/** NFC write done by formatting a tag that had no NDEF yet (WebViewDeferredTask kind 1): tells the page. */
public final class NfcFormatTask implements Runnable {
    public final WebViewActivity activity;
    public final String requestId;

    /** kind is the merged-lambda index of the caller; this class has one behaviour. */
    public NfcFormatTask(WebViewActivity activity, String requestId, int kind) {
        this.activity = activity;
        this.requestId = requestId;
    }

    @Override
    public final void run() {
        activity.dispatchJsEvent("appmint:nfc", "onAppMintNfc", "{\"id\":" + JSONObject.quote(requestId) + "}");
    }
}
