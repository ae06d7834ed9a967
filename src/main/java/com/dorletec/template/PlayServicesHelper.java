package com.dorletec.template;

import android.app.Activity;
import android.net.Uri;

import java.util.HashMap;
import java.util.List;

import app.core.ActionRunnable;

/** Sends one Google Play services request per URL for an activity and keeps each answer under its URL. */
public final class PlayServicesHelper {
    public final Activity activity;
    /**
     * Answers are kept under their URL, so a repeated URL overwrites the earlier answer.
     */
    public final HashMap<String, Object> results = new HashMap<>();

    public PlayServicesHelper(Activity activity) {
        this.activity = activity;
    }

    /** Sends the requests (ActionRunnable kind 9); a failed one is logged. */
    public void request(List<String> urls) {
        new ActionRunnable(9, urls, this).run();
    }

    /** The request for url: the URL itself. */
    public Object buildRequest(String url) {
        // Uri.parse does not validate, so a malformed URL still yields a Uri.
        return Uri.parse(url);
    }
}
