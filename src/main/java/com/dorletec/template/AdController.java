package com.dorletec.template;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.json.JSONException;
import org.json.JSONObject;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Creates the ad views for the page and reports their lifecycle through an AdEventListener:
 * events go to the handler (e.g. AppMintEventHandler kind 1, "appmint:ad"), and the page's
 * pending callback is answered once through jsCallback.
 */
public class AdController {
    public final Context context;
    public final Function1<? super JSONObject, ?> handler;
    public final Function2<? super String, ? super JSONObject, ?> jsCallback;

    public AdController(Context context, Function1<? super JSONObject, ?> handler,
                        Function2<? super String, ? super JSONObject, ?> jsCallback) {
        this.context = context;
        this.handler = handler;
        this.jsCallback = jsCallback;
    }

    /** Device pixels per page (CSS) pixel. */
    public float density() {
        // Example: at density 2.75, a 320-wide page banner is 880 device pixels.
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Creates the ad view for a slot and starts its load. adType and slot label the events;
     * callbackId (or null) is the page callback answered by the first outcome.
     */
    public AdView load(String adType, String slot, String adUnitId, AdSize size, String callbackId) {
        AdView view = new AdView(context);
        view.setAdSize(size);
        view.setAdUnitId(adUnitId);
        // Each load gets its own handle, so the answer for one slot cannot use up another slot's
        // callback.
        view.setAdListener(new AdEventListener(new ReplyHandle(callbackId), view, size, this, adType, slot));
        view.loadAd(new AdRequest.Builder().build());
        return view;
    }

    /** The failure answer, counterpart of {ok:true,width,height}. */
    public static JSONObject errorPayload(String code, String message) throws JSONException {
        // Example: ("no_fill", "No ad") gives {"ok":false,"code":"no_fill","message":"No ad"}.
        return new JSONObject().put("ok", false).put("code", code).put("message", message);
    }

    /** The page callback still waiting for an answer; null once answered. */
    public static final class ReplyHandle {
        public String callbackId;

        public ReplyHandle(String callbackId) {
            this.callbackId = callbackId;
        }
    }

    public static final class AdErrorCodes {
        /** The page's name for an ad load error code. */
        public static String codeName(int code) {
            // Codes not listed keep their number: 4 becomes "error_4".
            switch (code) {
                case 0: return "internal_error";
                case 1: return "invalid_request";
                case 2: return "network_error";
                case 3: return "no_fill";
                case 8: return "app_id_missing";
                case 9: return "mediation_no_fill";
                case 11: return "invalid_ad_string";
                default: return "error_" + code;
            }
        }
    }
}
