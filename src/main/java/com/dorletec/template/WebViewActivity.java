package com.dorletec.template;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.dorletec.template.plugins.BarcodeScannerPlugin;
import com.getcapacitor.BridgeActivity;
import com.getcapacitor.CapConfig;
import com.getcapacitor.ServerPath;
import com.getcapacitor.WebViewListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

import app.core.PageEvents;
import app.core.PendingIntentFactory;
import app.core.PushInboxStore;
import app.core.ValuePair;
import app.core.WebViewActivityTask;
import kotlin.Pair;

/**
 * The launcher activity: shows the configured page (the website in `url` mode, the bundled
 * www/index.html otherwise) in Capacitor's WebView, hosts the Capacitor plug-ins and gives the
 * page the `AppMint` bridge (push, background service, reminders, page features) and the
 * `DorleTec` bridge (background tasks).
 */
public class WebViewActivity extends BridgeActivity {

    /** Set once an activity has been created; app.core reads it before touching an activity. */
    public static boolean staticFlag;

    /** Launch extra of a reminder notification (ReminderScheduler.postNotification). */
    public static final String EXTRA_REMINDER_ID = "appmint_reminder_id";

    public AppConfig config;
    public WebView webView;

    /** A DOM-style failure (name as in the Web APIs, e.g. "NotAllowedError") for the page. */
    public static final class DomException extends Exception {
        public final String name;

        public DomException(String name, String message) {
            super(message);
            this.name = name;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        staticFlag = true;
        config = AppConfig.load(this);
        CapConfig.Builder capConfig = new CapConfig.Builder(this).setOverriddenUserAgentString(config.getUserAgent());
        if ("url".equals(config.getAppMode())) {
            capConfig.setServerUrl(config.getWebsiteUrl());
        } else {
            // local/offline: Capacitor's local server hosts the bundled www/ folder.
            bridgeBuilder.setServerPath(new ServerPath(ServerPath.PathType.ASSET_PATH, "www"));
        }
        super.config = capConfig.create();
        registerPlugin(BarcodeScannerPlugin.class);
        bridgeBuilder.addWebViewListener(new WebViewListener() {
            @Override
            public void onPageLoaded(WebView view) {
                runOnUiThread(new WebViewActivityTask(5, WebViewActivity.this));
            }
        });
        super.onCreate(savedInstanceState);
        webView = bridge.getWebView();
        webView.addJavascriptInterface(new PageBridge(), "AppMint");
        webView.addJavascriptInterface(new JsBridge(getApplicationContext(), config), "DorleTec");
        PushPresenter.INSTANCE.registerLifecycle(this);
        PushInboxStore.INSTANCE.setNotifyCallback(message -> {
            dispatchJsEvent("appmint:push", "onAppMintPush", message);
            return kotlin.Unit.INSTANCE;
        });
        PageEvents.sink = this::dispatchJsEvent;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // During onCreate the page is not there yet: runDeferredWork handles the launch intent.
        if (webView != null) handleLaunchIntent(intent);
    }

    @Override
    public void onDestroy() {
        if (PageEvents.sink != null) PageEvents.sink = null;
        PushInboxStore.INSTANCE.setNotifyCallback(null);
        super.onDestroy();
    }

    /** A tapped push records its open and opens its link; a tapped reminder tells the page. */
    private void handleLaunchIntent(Intent intent) {
        if (intent == null) return;
        String pushId = intent.getStringExtra(PendingIntentFactory.EXTRA_PUSH_ID);
        if (pushId != null) {
            String link = intent.getStringExtra(PendingIntentFactory.EXTRA_PUSH_LINK);
            PushPresenter.INSTANCE.trackOpen(this, pushId, intent.getIntExtra(PendingIntentFactory.EXTRA_PUSH_BUTTON, -1), link);
            if (link != null && !link.isEmpty()) openLink(link);
            intent.removeExtra(PendingIntentFactory.EXTRA_PUSH_ID);
        }
        String reminderId = intent.getStringExtra(EXTRA_REMINDER_ID);
        if (reminderId != null) {
            PageEvents.dispatch(this, "appmint:reminder", "onAppMintReminder", jsonOf("id", reminderId, "action", "opened"));
            intent.removeExtra(EXTRA_REMINDER_ID);
        }
    }

    /** Opens an http(s) link in this WebView; any other scheme goes to the system. */
    public void openLink(String link) {
        String scheme = Uri.parse(link).getScheme();
        if ("http".equals(scheme) || "https".equals(scheme)) {
            webView.loadUrl(link);
        } else {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            } catch (Exception e) {
                Log.w("WebViewActivity", "No app opens " + link, e);
            }
        }
    }

    /**
     * Fires the DOM event `event` on window with `json` as detail, then calls window[callback]
     * with it; runs on the UI thread.
     */
    public void dispatchJsEvent(String event, String callback, String json) {
        String js = "(function(d){window.dispatchEvent(new CustomEvent(" + JSONObject.quote(event) + ",{detail:d}));"
                + "var f=window[" + JSONObject.quote(callback) + "];if(typeof f==='function')f(d);})(" + json + ");";
        runOnUiThread(() -> webView.evaluateJavascript(js, null));
    }

    /** Work left until the page has loaded: the queued page events and the launch intent. */
    public static void runDeferredWork(WebViewActivity activity) {
        PageEvents.flush(activity);
        activity.handleLaunchIntent(activity.getIntent());
    }

    /** (DOM error name, message) for a failed device operation. */
    public static ValuePair<String, String> describeError(String prefix, Exception e) {
        if (e instanceof DomException) return new ValuePair<>(((DomException) e).name, e.getMessage());
        String detail = e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName();
        return new ValuePair<>(e instanceof IOException ? "NetworkError" : "UnknownError", prefix + ": " + detail);
    }

    /** The file name a download would get. */
    public static String describeFile(String url, String disposition, String mime) {
        return URLUtil.guessFileName(url, disposition, mime);
    }

    /** Decodes an image, scaled down by powers of two to at most maxPx on its longer side; null if undecodable. */
    public static Bitmap decodeBitmap(int maxPx, byte[] bytes) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= maxPx) {
            options.inSampleSize = Math.max(1, options.inSampleSize) * 2;
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    private static JSONObject jsonOf(String... pairs) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) json.put(pairs[i], pairs[i + 1]);
        } catch (Exception ignored) {
        }
        return json;
    }

    /** The `AppMint` JavaScript interface of the main page. */
    public final class PageBridge {

        /** Push presentation in the app: "auto" or "none"; false for another mode. */
        @JavascriptInterface
        public boolean setPushPresenterMode(String mode) {
            return PushPresenter.INSTANCE.setMode(WebViewActivity.this, mode);
        }

        /** Merges {key: value} tags into the push profile ("" removes one); false when refused. */
        @JavascriptInterface
        public boolean setPushTags(String tagsJson) throws Exception {
            JSONObject json = new JSONObject(tagsJson);
            HashMap<String, String> tags = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                tags.put(key, json.optString(key));
            }
            boolean merged = PushRegistration.INSTANCE.mergeTags(WebViewActivity.this, tags);
            if (merged) PushRegistration.INSTANCE.syncProfileAsync(WebViewActivity.this);
            return merged;
        }

        /** Stores the user id the push profile carries ("" clears it). */
        @JavascriptInterface
        public void setPushUserId(String userId) {
            getSharedPreferences("amp_push_reg", MODE_PRIVATE).edit().putString("user", userId).apply();
            PushRegistration.INSTANCE.syncProfileAsync(WebViewActivity.this);
        }

        /** The push inbox, newest first, as a JSON array. */
        @JavascriptInterface
        public String getPushInbox() {
            return PushInboxStore.INSTANCE.load(WebViewActivity.this).toString();
        }

        @JavascriptInterface
        public void markPushRead(String id) {
            PushInboxStore.INSTANCE.markOpened(WebViewActivity.this, id);
        }

        /** Starts or updates the keep-alive service; "" when started, else the refusal reason. */
        @JavascriptInterface
        public String startKeepAlive(String optionsJson) {
            Pair<AppMintBackgroundService.Options, String> parsed = AppMintBackgroundService.Options.Companion
                    .parseOptions(optionsJson, config.getBackground().declaredTypes());
            if (parsed.getFirst() == null) return parsed.getSecond();
            AppMintBackgroundService.StateStore.INSTANCE.saveOptions(WebViewActivity.this, parsed.getFirst());
            return "";
        }

        /** Starts or updates location tracking; "" when started, else the refusal reason. */
        @JavascriptInterface
        public String startLocation(String optionsJson) {
            Pair<BackgroundLocation.LocationOptions, String> parsed = BackgroundLocation.INSTANCE.parseLocation(optionsJson);
            if (parsed.getFirst() == null) return parsed.getSecond();
            AppMintBackgroundService.StateStore.INSTANCE.saveLocation(WebViewActivity.this, parsed.getFirst());
            return "";
        }

        @JavascriptInterface
        public boolean stopLocation() {
            return AppMintBackgroundService.StateStore.INSTANCE.clearLocation(WebViewActivity.this);
        }

        /** {id, title, body, at (epoch ms), repeat, options, days}; false when refused. */
        @JavascriptInterface
        public boolean scheduleReminder(String reminderJson) throws Exception {
            JSONObject json = new JSONObject(reminderJson);
            JSONObject options = json.optJSONObject("options");
            return ReminderScheduler.scheduleReminder(WebViewActivity.this, json.optString("id"), json.optString("title"),
                    json.optString("body"), json.optLong("at"), json.optString("repeat"),
                    options != null ? options.toString() : "{}", RepeatRules.parseDays(json.optJSONArray("days")));
        }

        @JavascriptInterface
        public void dismissReminder(String id) {
            ReminderScheduler.dismissReminder(WebViewActivity.this, id);
        }

        @JavascriptInterface
        public void cancelAllReminders() {
            ReminderScheduler.cancelAll(WebViewActivity.this);
        }

        @JavascriptInterface
        public String describeReminders() throws Exception {
            return ReminderScheduler.describeReminders(WebViewActivity.this);
        }
    }
}
