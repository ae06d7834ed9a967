package com.dorletec.template;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.util.Log;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import kotlin.io.ByteStreamsKt;

/**
 * The app's build-time configuration, read from the bundled plain JSON asset `appconfig.json`.
 * A missing or unreadable asset gives the defaults (empty mode, no website, everything off).
 */
public final class AppConfig {

    private final String appMode;
    private final String websiteUrl;
    private final String userAgent;
    private final Background background;

    public final boolean useLocalAssets;
    public final long videoTimeoutMs;
    public final boolean reportPurchaseErrors;
    public final boolean widgetsEnabled;
    public final boolean smartBannerEnabled;

    public AppConfig(Context context, JSONObject json) {
        appMode = json.optString("appMode");
        websiteUrl = json.optString("websiteUrl");
        String agent = json.optString("userAgent");
        // Empty is stored as null so that the WebView keeps its own agent.
        userAgent = agent.isEmpty() ? null : agent;
        useLocalAssets = json.optBoolean("useLocalAssets");
        // 0 when absent; VideoStartTask then checks the start after no delay.
        videoTimeoutMs = json.optLong("videoTimeoutMs");
        reportPurchaseErrors = json.optBoolean("reportPurchaseErrors");
        widgetsEnabled = json.optBoolean("widgetsEnabled");
        smartBannerEnabled = json.optBoolean("smartBannerEnabled");
        // A missing or non-object background turns every feature off.
        JSONObject flags = json.optJSONObject("background");
        background = new Background(context, flags != null ? flags : new JSONObject());
    }

    public static AppConfig load(Context context) {
        JSONObject json;
        try (InputStream in = context.getAssets().open("appconfig.json")) {
            // Any failure, whether a missing file or bad JSON, gives an empty object, so every
            // field takes its default.
            json = new JSONObject(new String(ByteStreamsKt.readBytes(in), StandardCharsets.UTF_8));
        } catch (Exception e) {
            Log.w("AppConfig", "appconfig.json unreadable, using defaults", e);
            json = new JSONObject();
        }
        // The application context is kept, so the config and its Background hold no activity.
        return new AppConfig(context.getApplicationContext(), json);
    }

    /** "url", "offline", "" or another mode; never null. */
    public String getAppMode() { return appMode; }

    /** The site's http(s) URL, "" when unset. */
    public String getWebsiteUrl() { return websiteUrl; }

    /** The custom user agent, null for the WebView's own. */
    public String getUserAgent() { return userAgent; }

    public Background getBackground() { return background; }

    /** Which background features the build turns on. */
    public static final class Background {
        private final Context context;

        public final boolean keepAlive;
        public final boolean location;
        public final boolean scheduledTasks;
        public final boolean geofences;
        public final boolean restoreOnBoot;

        public Background(Context context, JSONObject json) {
            this.context = context;
            keepAlive = json.optBoolean("keepAlive");
            location = json.optBoolean("location");
            scheduledTasks = json.optBoolean("scheduledTasks");
            geofences = json.optBoolean("geofences");
            restoreOnBoot = json.optBoolean("restoreOnBoot");
        }

        /**
         * restoreOnBoot is not counted, so it alone leaves this false.
         */
        public boolean anyEnabled() { return keepAlive || location || scheduledTasks || geofences; }

        /** The foregroundServiceType names the manifest declares for AppMintBackgroundService, location last. */
        public List<String> declaredTypes() {
            ArrayList<String> types = new ArrayList<>();
            // Before Android 10 a service declares no types.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return types;
            int flags;
            try {
                flags = context.getPackageManager()
                        .getServiceInfo(new ComponentName(context, AppMintBackgroundService.class), 0)
                        .getForegroundServiceType();
            } catch (PackageManager.NameNotFoundException e) {
                // No declared service means no types.
                return types;
            }
            // Flags to names: a service declaring dataSync and location gives ["dataSync",
            // "location"].
            if ((flags & ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC) != 0) types.add("dataSync");
            if ((flags & ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK) != 0) types.add("mediaPlayback");
            if ((flags & ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE) != 0) types.add("specialUse");
            if ((flags & ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION) != 0) types.add("location");
            return types;
        }
    }

    /**
     * Encoded assets (a 4-byte header, then the payload). This build ships its assets plain
     * and carries no decoder: nothing counts as encoded, and decode refuses.
     */
    public static final class AssetCodec {
        /**
         * Always false, whatever the length and bytes.
         */
        public static boolean isEncoded(int length, byte[] bytes) { return false; }

        public static byte[] decode(byte[] payload) {
            throw new UnsupportedOperationException("encoded assets are not supported in this build");
        }
    }
}
