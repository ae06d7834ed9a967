/*
 * Turns AdMob lifecycle callbacks for one ad view into JSON events passed to the controller's
 * handler, each tagged with the ad type, slot and a phase name. Load success and failure also
 * answer the shared reply handle through the controller's jsCallback and then clear its
 * callbackId, so only the first load outcome gets a reply and later loads only raise events.
 * Checked exceptions thrown while building the JSON leave each callback unwrapped through
 * sneakyThrow.
 */
package com.dorletec.template;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import org.json.JSONObject;

/**
 * AdListener that reports lifecycle events through the controller and answers a
 * pending callback: {ok,width,height} when loaded, the error payload when
 * loading fails.
 */
public final class AdEventListener extends AdListener {
    public final AdView adView;
    public final AdSize adSize;
    public final String slot;
    public final AdController controller;
    public final String adType;
    /**
     * Shared with whoever created this listener; its callbackId is mutable and is set to null once
     * a load outcome has been reported.
     */
    public final AdController.ReplyHandle callback;

    public AdEventListener(AdController.ReplyHandle callback, AdView adView, AdSize adSize,
                    AdController controller, String adType, String slot) {
        this.adView = adView;
        this.adSize = adSize;
        this.slot = slot;
        this.controller = controller;
        this.adType = adType;
        this.callback = callback;
    }

    @Override
    public final void onAdLoaded() {
        try {
            Context context = this.controller.context;
            // The view may report no size yet, in which case the size given at construction is
            // used.
            AdSize size = this.adView.getAdSize();
            if (size == null) size = this.adSize;
            // Scales the size by the display density and divides by the controller's density();
            // for example 320 x 50 at display density 3.0, with density() also 3.0, reports 320 x
            // 50.
            float w = (size.getWidth() * context.getResources().getDisplayMetrics().density) / this.controller.density();
            float h = (size.getHeight() * context.getResources().getDisplayMetrics().density) / this.controller.density();
            this.controller.handler.invoke(new JSONObject()
                    .put("type", this.adType).put("phase", "loaded").put("slot", this.slot)
                    .put("width", Float.valueOf(w)).put("height", Float.valueOf(h)));
            // Replies only while a callback id is pending; clearing it afterwards keeps a
            // refreshed or repeated load from answering the same callback twice.
            if (this.callback.callbackId != null) {
                this.controller.jsCallback.invoke(this.callback.callbackId,
                        new JSONObject().put("ok", true).put("width", Float.valueOf(w)).put("height", Float.valueOf(h)));
            }
            this.callback.callbackId = null;
        } catch (Throwable t) {
            // JSONObject.put declares JSONException, which these overrides cannot declare;
            // throwing the result of sneakyThrow lets the compiler treat the block as ending here.
            throw sneakyThrow(t);
        }
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError e) {
        try {
            String code = AdController.AdErrorCodes.codeName(e.getCode());
            // The event carries both the mapped code name and the raw numeric code, and the reply
            // adds adCode to the error payload the same way.
            this.controller.handler.invoke(new JSONObject()
                    .put("type", this.adType).put("phase", "failed").put("slot", this.slot)
                    .put("code", code).put("adCode", e.getCode()).put("message", e.getMessage()));
            if (this.callback.callbackId != null) {
                this.controller.jsCallback.invoke(this.callback.callbackId,
                        AdController.errorPayload(code, e.getMessage()).put("adCode", e.getCode()));
            }
            this.callback.callbackId = null;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public final void onAdOpened() {
        try {
            this.controller.handler.invoke(new JSONObject().put("type", this.adType).put("phase", "opened").put("slot", this.slot));
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public final void onAdClosed() {
        try {
            this.controller.handler.invoke(new JSONObject().put("type", this.adType).put("phase", "closed").put("slot", this.slot));
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public final void onAdClicked() {
        try {
            this.controller.handler.invoke(new JSONObject().put("type", this.adType).put("phase", "clicked").put("slot", this.slot));
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public final void onAdImpression() {
        try {
            this.controller.handler.invoke(new JSONObject().put("type", this.adType).put("phase", "impression").put("slot", this.slot));
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows checked exceptions (such as JSONException) unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
