// Stand-in for androidx.webkit's JavaScriptReplyProxyImpl under an app.core name; see README.
package app.core;

import androidx.webkit.JavaScriptReplyProxy;

public final class ReplyProxyImpl extends ReplyProxy {
    /** The reply proxy the WebView handed to the web-message listener. */
    public final JavaScriptReplyProxy delegate;

    public ReplyProxyImpl(JavaScriptReplyProxy delegate) {
        this.delegate = delegate;
    }
}
