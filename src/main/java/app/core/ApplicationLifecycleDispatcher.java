package app.core;

import com.dorletec.template.WebViewActivity;

import org.json.JSONObject;

/** NFC message written to an NDEF tag (WebViewDeferredTask kind 1): tells the page. */
public final class ApplicationLifecycleDispatcher implements Runnable {
    public final WebViewActivity activity;
    public final String requestId;

    /** kind is the merged-lambda index of the caller; this class has one behaviour. */
    public ApplicationLifecycleDispatcher(WebViewActivity activity, String requestId, int kind) {
        this.activity = activity;
        this.requestId = requestId;
    }

    @Override
    public final void run() {
        activity.dispatchJsEvent("appmint:nfc", "onAppMintNfc", "{\"id\":" + JSONObject.quote(requestId) + "}");
    }
}
