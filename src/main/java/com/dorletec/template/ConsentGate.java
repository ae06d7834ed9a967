package com.dorletec.template;

import android.content.Context;
import android.content.SharedPreferences;

/** The user's consent as kept in settings ("consent_allowed", false until given). */
public final class ConsentGate {
    public final Context context;
    public final SharedPreferences settings;

    public ConsentGate(Context context, SharedPreferences settings) {
        this.context = context;
        this.settings = settings;
    }

    /**
     * A missing key reads as false, so nothing is allowed before the user answers.
     */
    public boolean consentAllowed() {
        return settings.getBoolean("consent_allowed", false);
    }
}
