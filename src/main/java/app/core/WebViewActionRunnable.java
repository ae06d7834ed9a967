/*
 * Runs one of four actions on a WebView activity, chosen by actionType and fed a single string
 * payload. Type 0 reports a failed purchase, and type 1 forwards a volume value as a JS event.
 * Type 2 hands a media action to page script. Any other type opens the payload URL in a chooser
 * for casting.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.widget.Toast;

import com.dorletec.template.AppConfig;
import com.dorletec.template.WebViewActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class WebViewActionRunnable implements Runnable {
    public final int actionType;
    public final WebViewActivity activity;
    public final String payload;

    public WebViewActionRunnable(WebViewActivity activity, String payload, int type) {
        this.actionType = type;
        this.activity = activity;
        this.payload = payload;
    }

    @Override
    public final void run() {
        RegexMatch match = null;
        switch (this.actionType) {
            case 0: {
                WebViewActivity purchaseActivity = this.activity;
                String message = this.payload;
                Toast.makeText(purchaseActivity, "Purchase unavailable right now. Please try again later.", Toast.LENGTH_LONG).show();
                Log.w("WebViewActivity", "Purchase flow error: " + message);
                AppConfig appConfig = purchaseActivity.config;
                // A null config means the late-initialized property was never set, so this throws
                // before any error is reported.
                if (appConfig == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("config");
                    throw null;
                } else if (appConfig.reportPurchaseErrors) {
                    // The reason check is case-sensitive and anchored at the start. For example,
                    // "Product not found: 'gold_pack'" gives not_found and productId gold_pack. A
                    // message with no quoted part reports an empty id.
                    String reason = StringsKt.startsWith(message, "Product not found", false) ? "not_found" : "billing_error";
                    // The product id is the first single-quoted part of the message
                    Matcher matcher = Pattern.compile("'([^']+)'").matcher(message);
                    if (matcher.find(0)) {
                        match = new RegexMatch(matcher, message);
                    }
                    String productId;
                    if (match == null || (productId = (String) match.groupValues().get(1)) == null) {
                        productId = "";
                    }
                    purchaseActivity.reportPurchaseError(productId, reason);
                    return;
                } else {
                    return;
                }
            }
            case 1: {
                WebViewActivity volumeActivity = this.activity;
                String volume = this.payload;
                volumeActivity.dispatchJsEvent("appmint:volume", "onAppMintVolume", volume);
                return;
            }
            case 2: {
                WebViewActivity mediaActivity = this.activity;
                String js = this.payload;
                WebView webView = mediaActivity.webView;
                if (webView != null) {
                    // The payload goes between single quotes unchanged. The first window handler
                    // is preferred, and the second is called only when the first is absent.
                    webView.evaluateJavascript("if (window.__appmintMediaAction) window.__appmintMediaAction('" + js + "'); else if (window.DorleTecOnMediaAction) window.DorleTecOnMediaAction('" + js + "');", null);
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("webView");
                throw null;
            }
            // Every actionType other than 0, 1 and 2 lands here, with the payload treated as a
            // URL.
            default: {
                Context context = this.activity;
                String url = this.payload;
                try {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    // The MIME type is derived from the URL. Any exception thrown while building
                    // or starting the intent ends in a short toast instead of propagating.
                    intent.setDataAndType(Uri.parse(url), MimeTypes.fromUrl(url));
                    // FLAG_ACTIVITY_NEW_TASK is needed when starting from a context that may not
                    // be an activity task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(Intent.createChooser(intent, "Cast to..."));
                    return;
                } catch (Exception e) {
                    Toast.makeText(context, "No casting app found", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
    }
}
