package app.core;

import com.dorletec.template.WebViewActivity;

/**
 * Dev live reload: once started, checks the page's URL every second (HTTP HEAD signature) and
 * reloads the WebView when the resource changed.
 */
public final class LiveReloadHost {
    public final WebViewActivity activity;
    public final UrlSignatureTracker tracker = new UrlSignatureTracker(this);

    public LiveReloadHost(WebViewActivity activity) {
        this.activity = activity;
    }

    /** Tracks url from now on; the first call starts the polling thread (tracker.enabled = false stops it). */
    public void start(String url) {
        synchronized (tracker) {
            tracker.updateUrl(url);
        }
        if (!tracker.started.compareAndSet(false, true)) return;
        tracker.worker = new Thread(() -> {
            while (tracker.enabled) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    return;
                }
                if (tracker.enabled && tracker.checkForChanges() != null) activity.runOnUiThread(() -> activity.webView.reload());
            }
        }, "live-reload");
        tracker.worker.setDaemon(true);
        tracker.worker.start();
    }
}
