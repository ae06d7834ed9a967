package com.dorletec.template;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.webkit.WebViewAssetLoader;
import androidx.webkit.WebViewCompat;
import androidx.webkit.WebViewFeature;

import app.core.BackgroundRunScript;
import app.core.RunFailureHandler;
import kotlin.collections.SetsKt;
import kotlin.text.StringsKt;

/**
 * Runs a registered background task's page in a hidden [WebView].
 * In `url` mode the configured website is loaded with the
 * `appmint_background=1&appmint_task=…&appmint_run=…` query merged in; in local or
 * `offline` mode the bundled `www/index.html` is loaded with the same query.
 * The run envelope (`name`, `runId`) replaces `__APPMINT_RUN__` in the bootstrap
 * script. The hidden view gets the display's size so layout and scripts run as for
 * a visible page. [destroy] is idempotent.
 */
public final class BackgroundPageRunner {

    public final Context context;
    public final AppConfig config;
    public final String taskName;
    public final String runId;
    public final RunFailureHandler onResult;

    public final WebViewAssetLoader assetLoader;

    public WebView webView;

    public BackgroundPageRunner(Context context, AppConfig config, String taskName, String runId, RunFailureHandler onResult) {
        this.context = context;
        this.config = config;
        this.taskName = taskName;
        this.runId = runId;
        this.onResult = onResult;
        // Only local-asset or `offline` runs get an asset loader. Website runs leave it null, and
        // RunnerWebClient then serves nothing from bundled assets.
        if (!config.useLocalAssets && !"offline".equals(config.getAppMode())) {
            this.assetLoader = null;
        } else {
            this.assetLoader = new WebViewAssetLoader.Builder().setDomain("appassets.androidplatform.net")
                    .addPathHandler("/assets/", new AssetPathHandler(context)).build();
        }
    }

    /**
     * Tears down the `WebView`. Null-safe and idempotent.
     */
    public final void destroy() {
        // The field is cleared before teardown, so a second call returns early. This includes a
        // call made from the renderer-gone callback.
        WebView view = webView;
        if (view == null) return;
        webView = null;

        try {
            view.stopLoading();
            view.removeJavascriptInterface("DorleTec");
            view.destroy();
        } catch (Exception e) {
            // A failing teardown step is only logged, so destroy() never throws to its caller. The
            // field is already null, so the teardown is not retried.
            Log.w("BackgroundPageRunner", "destroy failed", e);
        }
    }

    /** Starts the page load. Failures report through [onResult]. */
    @SuppressLint("SetJavaScriptEnabled")
    public final void load() throws UnsupportedEncodingException, JSONException {
        String appMode = config.getAppMode();
        String websiteUrl = config.getWebsiteUrl();
        // Both values are URL-encoded so a task name containing `&` or `=` cannot split the query.
        // For example, task "a b" gives `appmint_task=a+b`.
        String runQuery = "appmint_background=1&appmint_task=" + URLEncoder.encode(taskName, "UTF-8")
                + "&appmint_run=" + URLEncoder.encode(runId, "UTF-8");
        String startUrl;
        if (!config.useLocalAssets && !appMode.equals("offline")) {
            if (!appMode.equals("url") && !StringsKt.isBlank(appMode)
                    || !StringsKt.startsWith(websiteUrl, "https://", false)
                    && !StringsKt.startsWith(websiteUrl, "http://", false)) {
                startUrl = null;
            } else {
                // The run query goes before any fragment of the website URL.
                int hashIndex = StringsKt.indexOf(websiteUrl, '#', 0, false);
                String base = hashIndex >= 0 ? websiteUrl.substring(0, hashIndex) : websiteUrl;
                String fragment = hashIndex >= 0 ? websiteUrl.substring(hashIndex) : "";
                startUrl = base + (StringsKt.contains(base, '?', false) ? "&" : "?") + runQuery + fragment;
            }
        } else {
            startUrl = "https://appassets.androidplatform.net/assets/www/index.html?" + runQuery;
        }
        if (startUrl == null) {
            // This is reported before any WebView exists, so there is nothing to destroy.
            onResult.invoke("unsupported_mode");
            return;
        }

        // JSONObject escapes both values, so the envelope is a valid JavaScript object literal
        // when substituted into the bootstrap.
        String envelope = new JSONObject().put("name", taskName).put("runId", runId).toString();
        if (envelope == null) {
            envelope = "null";
        }
        String bootstrap = StringsKt.replace(BackgroundRunScript.template, "__APPMINT_RUN__", envelope, false);

        // The application context keeps the hidden view from holding on to any Activity.
        WebView view = new WebView(context.getApplicationContext());
        // The view is stored before it is configured, so destroy() can reach it even if a later
        // step throws.
        webView = view;

        WebSettings ws = view.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setDatabaseEnabled(true);
        ws.setMediaPlaybackRequiresUserGesture(true);
        ws.setSupportMultipleWindows(false);
        ws.setJavaScriptCanOpenWindowsAutomatically(false);
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        String customUserAgent = config.getUserAgent();
        if (customUserAgent != null) ws.setUserAgentString(customUserAgent);

        // Off-screen, but not zero-sized: the view gets the display's dimensions.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int w = metrics.widthPixels;
        int h = metrics.heightPixels;
        // The view is never attached to a window, so nothing else measures or lays it out. Without
        // this step the page would see a 0×0 viewport.
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, w, h);

        // A page fetched over plain http could be altered on its way, so it does not get the native bridge.
        if (!StringsKt.startsWith(startUrl, "http://", false))
            view.addJavascriptInterface(new JsBridge(context.getApplicationContext(), config), "DorleTec");

        // Without document-start support, RunnerWebClient injects the bootstrap from onPageStarted
        // instead, which is later than document start.
        boolean injectStart = WebViewFeature.isFeatureSupported(WebViewFeature.DOCUMENT_START_SCRIPT);
        if (injectStart)
            WebViewCompat.addDocumentStartJavaScript(view, bootstrap, SetsKt.setOf("*"));

        view.setWebViewClient(new RunnerWebClient(injectStart, bootstrap, this));

        view.loadUrl(startUrl);
    }
}
