/*
 * Handles messages from web content in one of two ways, set by which constructor was used. With
 * background settings, it reads transparency and blur flags from the message map, stores them on
 * the settings and applies transparency to the sending web view. With an ad container, held
 * weakly, it reports a click to the ad's listener. When the flag read through zzba.zzc() is on, it
 * also records the click on the tracker.
 */
package app.core;

import android.text.TextUtils;

import com.google.android.gms.ads.internal.client.zzba;
import com.google.android.gms.ads.internal.util.client.zzo;

import java.lang.ref.WeakReference;
import java.util.Map;

public final class JsMessageListener implements MessageHandler {
    public final int kind;
    public final Object target;

    public JsMessageListener(BackgroundSettings settings) {
        this.kind = 0;
        this.target = settings;
    }

    @Override
    public final void onMessage(Object source, Map map) {
        switch (this.kind) {
            case 0: {
                AdWebView webView = (AdWebView) source;
                // Only the exact string "1" counts as true; a missing key or any other value gives
                // false.
                boolean transparent = "1".equals(map.get("transparentBackground"));
                float blurRadius = 0.0f;
                boolean blur = "1".equals(map.get("blur"));
                try {
                    if (map.get("blurRadius") != null) {
                        blurRadius = Float.parseFloat((String) map.get("blurRadius"));
                    }
                } catch (NumberFormatException e) {
                    zzo.zzg("Fail to parse float", e);
                }
                BackgroundSettings settings = (BackgroundSettings) this.target;
                synchronized (settings) {
                    settings.transparentBackground = transparent;
                    settings.transparentBackgroundSet.set(true);
                }
                // The lock is released between the two blocks. Another thread locking the settings
                // can therefore see the new transparency together with the old blur values.
                synchronized (settings) {
                    settings.blur = blur;
                    settings.blurRadius = blurRadius;
                }
                webView.setTransparentBackground(transparent);
                return;
            }
            default: {
                AdContainer ad = (AdContainer) ((WeakReference) this.target).get();
                // Once the container has been collected, the message is ignored.
                if (ad != null) {
                    ClickTracker tracker = ad.clickTracker;
                    ad.adListener.onAdClicked();
                    if (((Boolean) zzba.zzc().getFlag(AdFlags.clickReporting)).booleanValue()) {
                        tracker.recordClick();
                        if (!TextUtils.isEmpty((CharSequence) map.get("sccg"))) {
                            tracker.recordExtraClick();
                        }
                    }
                }
                return;
            }
        }
    }

    public JsMessageListener(AdContainer ad) {
        this.kind = 1;
        this.target = new WeakReference(ad);
    }
}
