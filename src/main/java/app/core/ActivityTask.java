package app.core;

import com.dorletec.template.WebViewActivity;

import org.json.JSONObject;

/** NFC tag made read-only (ActionInvoker kind 1): tells the page. */
public class ActivityTask implements Runnable {
    public final WebViewActivity activity;
    public final String requestId;

    /** kind is the merged-lambda index of the caller; this class has one behaviour. */
    public ActivityTask(int kind, WebViewActivity activity, String requestId) {
        // The kind argument is not kept.
        this.activity = activity;
        this.requestId = requestId;
    }

    @Override
    public final void run() {
        // Quoting keeps the payload valid JSON whatever characters the request id holds.
        activity.dispatchJsEvent("appmint:nfc", "onAppMintNfc", "{\"id\":" + JSONObject.quote(requestId) + "}");
    }
}
