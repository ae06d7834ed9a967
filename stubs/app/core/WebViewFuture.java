// Stand-in for a Google Mobile Ads SDK internal (not served here); see README.
package app.core;

import com.google.common.util.concurrent.AbstractFuture;

public final class WebViewFuture extends AbstractFuture<Object> {
    public final AdWebView webView;

    public WebViewFuture(AdWebView webView) {
        this.webView = webView;
    }
}
