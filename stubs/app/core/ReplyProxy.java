// Stand-in for androidx.webkit's JavaScriptReplyProxy under an app.core name; see README.
package app.core;

/** The page side a web-message reply goes to; ReplyProxyImpl posts through the WebView's real proxy. */
public abstract class ReplyProxy {
}
