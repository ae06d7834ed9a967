// Stand-in for a Google Mobile Ads SDK internal (not served here); see README.
package app.core;

import android.content.Context;

import com.google.android.gms.ads.internal.client.zzr;
import com.google.android.gms.ads.internal.zzb;

public class AdRenderer {
    public WebViewFactory webViewFactory;
    public Settings adSettings = new Settings();
    public ListenerHolder listenerHolder = new ListenerHolder();
    public Context context;
    public Object eventSink;
    public Object tracker;
    public Object reporter;
    public Object monitor;

    public void attach(AdWebView webView, zzb adsInternal, AdConfig config) {
    }

    public static void finish(AdWebView webView) {
    }

    public interface WebViewFactory {
        AdWebView create(zzr request, RequestHelper requestHelper, RequestListener requestListener) throws AdLoadException;
    }

    public static final class Settings {
        public SdkAdapter sdkAdapter;
    }

    public static final class ListenerHolder {
        public NoopHandler listener;
    }
}
