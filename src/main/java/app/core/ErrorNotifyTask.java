package app.core;

import com.dorletec.template.WebViewActivity;

import org.json.JSONObject;

/** NFC lock failed (ActionInvoker kind 1): tells the page the DOM error name and message. */
public class ErrorNotifyTask implements Runnable {
    public final WebViewActivity activity;
    public final String errorMessage;
    public final String requestId;
    public final String errorName;

    /** kind is the merged-lambda index of the caller; this class has one behaviour. */
    public ErrorNotifyTask(WebViewActivity activity, String errorMessage, String requestId, String errorName, int kind) {
        this.activity = activity;
        this.errorMessage = errorMessage;
        this.requestId = requestId;
        this.errorName = errorName;
    }

    @Override
    public final void run() {
        // Quoting each value keeps the payload valid JSON whatever the message holds.
        activity.dispatchJsEvent("appmint:nfc", "onAppMintNfc", "{\"id\":" + JSONObject.quote(requestId)
                + ",\"error\":{\"name\":" + JSONObject.quote(errorName) + ",\"message\":" + JSONObject.quote(errorMessage) + "}}");
    }
}
