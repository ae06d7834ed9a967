// Stand-in for androidx.webkit's WebViewFeatureInternal under an app.core name; see README.
package app.core;

import androidx.webkit.WebViewFeature;

public enum WebFeature {
    REPLY_PROXY(WebViewFeature.WEB_MESSAGE_LISTENER);

    private final String feature;

    WebFeature(String feature) {
        this.feature = feature;
    }

    /** Whether the installed WebView supports the feature (androidx.webkit answers). */
    public boolean isSupported() {
        return WebViewFeature.isFeatureSupported(feature);
    }

    public static RuntimeException unsupportedOperation() {
        return new UnsupportedOperationException("This method is not supported by the current version of the framework and the current WebView APK");
    }
}
