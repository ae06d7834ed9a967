// Stand-in for a Google Mobile Ads SDK internal (not served here); see README.
package app.core;

public final class LoadCallback {
    public LoadCallback(AdRenderer renderer, AdWebView webView, WebViewFuture future, int kind) {
    }
}
