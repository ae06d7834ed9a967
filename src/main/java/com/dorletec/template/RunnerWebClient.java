/*
 * WebViewClient for a background run's hidden view, reading the runner's fields. It injects the
 * bootstrap script at each page start when document-start injection was unavailable. It reports
 * main-frame load failures and renderer loss through the runner's onResult. It serves the local
 * asset host from the runner's asset loader, falling back to the www root, to index.html for
 * extension-less paths, and otherwise to a 404. Navigation is kept on the asset host and hosts
 * related to the website.
 */
package com.dorletec.template;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import androidx.webkit.WebViewAssetLoader;
import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.MapsKt;
import kotlin.io.ByteStreamsKt;
import kotlin.io.CloseableKt;
import kotlin.text.StringsKt;

public final class RunnerWebClient extends WebViewClient {

    /**
     * True when the script is already registered at document start, in which case onPageStarted
     * does not inject it again.
     */
    public final boolean documentStart;

    public final String startScript;

    public final BackgroundPageRunner runner;

    public RunnerWebClient(boolean documentStart, String startScript, BackgroundPageRunner runner)
    { this.documentStart = documentStart; this.startScript = startScript; this.runner = runner; }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        // This fallback runs on every page start, including later navigations within the view.
        if (!documentStart && view != null)
            view.evaluateJavascript(startScript, null);
    }

    /** A failed main-frame load ends the run with `page_load_failed`. */
    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Subresource errors are ignored, so only a failed main-frame load ends the run.
        if (request != null && request.isForMainFrame()) {
            Log.w("BackgroundPageRunner", "background run " + runner.runId + " could not load its page: "
                    + (error != null ? error.getDescription() : null));
            runner.onResult.invoke("page_load_failed");
        }
    }

    /** Dead renderers also release the background run immediately. */
    @Override
    public final boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        Log.w("BackgroundPageRunner", "renderer of background run " + runner.runId + " gone");
        // The runner is torn down before the failure is reported. Returning true tells WebView the
        // crash was handled, so the app process is not killed with it.
        runner.destroy();
        runner.onResult.invoke("renderer_gone");
        return true;
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest req) {
        WebViewAssetLoader assetLoader = runner.assetLoader;
        // The asset loader is null in url mode, and returning null lets WebView fetch the request
        // from the network itself.
        if (assetLoader == null || req == null) return null;
        Uri url = req.getUrl();
        if (url == null) return null;
        if (!"appassets.androidplatform.net".equals(url.getHost())) return null;

        String path = url.getPath() == null ? "/" : url.getPath();
        WebResourceResponse response = null;

        /*
         * Paths outside `/assets/` are looked up under the `www` root first, then as given;
         * `/assets/` paths outside `/assets/www/` are looked up as given, then under `www`.
         */
        if (!StringsKt.startsWith(path, "/assets/", false))
            response = assetLoader.shouldInterceptRequest(
                    Uri.parse("https://appassets.androidplatform.net/assets/www" + path));
        if (response == null)
            response = assetLoader.shouldInterceptRequest(url);
        // For example, /app.js is tried as /assets/www/app.js and then unchanged.
        // /assets/img/a.png is tried unchanged and then as /assets/www/assets/img/a.png.
        // /assets/www/x.css is tried only as given.
        if (response == null
                && StringsKt.startsWith(path, "/assets/", false)
                && !StringsKt.startsWith(path, "/assets/www/", false))
            response = assetLoader.shouldInterceptRequest(
                    Uri.parse("https://appassets.androidplatform.net/assets/www" + path));

        if (response == null) {
            // Extension-less paths under the www root are answered with the bundled index.html.
            if (runner.config.useLocalAssets
                    && StringsKt.startsWith(path, "/assets/www/", false)
                    && StringsKt.substringAfterLast(path, '/', path).indexOf('.') < 0)
            {
                // Applies only with useLocalAssets. For example, /assets/www/settings has no dot
                // in its last segment and gets index.html, while /assets/www/app.js does not.
                InputStream indexStream;
                try {
                    indexStream = runner.context.getAssets().open("www/index.html");
                    byte[] indexBytes;
                    try {
                        indexBytes = ByteStreamsKt.readBytes(indexStream);
                    } catch (Throwable t) {
                        // closeFinally closes the stream while keeping the read error as the one
                        // thrown.
                        CloseableKt.closeFinally(indexStream, t);
                        throw t;
                    }
                    indexStream.close();
                    // When isEncoded accepts the bytes, the first four are skipped and the rest
                    // decoded. Otherwise the file is served unchanged.
                    byte[] responseBytes = ((AppConfig.AssetCodec) null).isEncoded(indexBytes.length, indexBytes)
                            ? ((AppConfig.AssetCodec) null).decode(ArraysKt.copyOfRange(indexBytes, 4, indexBytes.length))
                            : indexBytes;
                    // Served as a 200 text/html response with Access-Control-Allow-Origin set to
                    // *, the same header as the 404 below.
                    response = new WebResourceResponse("text/html", "UTF-8", 200, "OK",
                            MapsKt.mapOf(new Pair<>("Access-Control-Allow-Origin", "*")),
                            new ByteArrayInputStream(responseBytes));
                } catch (Exception e) {
                    // Falls through to the 404 response below.
                }
            }

            if (response == null) {
                // Any asset-host request that nothing matched, or whose index read failed, gets an
                // empty 404 rather than going to the network.
                response = new WebResourceResponse("text/plain", "UTF-8", 404, "Not Found",
                        MapsKt.mapOf(new Pair<>("Access-Control-Allow-Origin", "*")),
                        new ByteArrayInputStream(new byte[0]));
            }
        }

        return response;
    }

    /*
     * Only the asset host and the website's host (or its sub- and parent domains) load
     * inside the view; everything else, including requests without a URL, is blocked.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest req) {
        if (req != null) {
            Uri target = req.getUrl();
            if (target != null) {
                // A website URL that fails to parse counts as no matching host.
                String targetHost = target.getHost();
                boolean inApp = "appassets.androidplatform.net".equals(targetHost);
                if (!inApp) {
                    String websiteHost = null;
                    try { websiteHost = Uri.parse(runner.config.getWebsiteUrl()).getHost(); } catch (Exception e) {}
                    if (websiteHost != null && targetHost != null) {
                        inApp = targetHost.equals(websiteHost)
                                || StringsKt.endsWith(targetHost, "." + websiteHost, false)
                                || StringsKt.endsWith(websiteHost, "." + targetHost, false);
                    }
                }
                // Returning true cancels the navigation, and nothing here opens the URL anywhere
                // else.
                return !inApp;
            }
        }
        return true;
    }
}
