package com.dorletec.template;

import android.content.Context;
import android.content.SharedPreferences;

import kotlin.jvm.functions.Function0;

/** A client that may act only while consent is allowed; it asks consentAllowed each time, never caching the answer. */
public final class ConsentAwareClient {
    public final Context context;
    public final SharedPreferences settings;
    public final Function0<Boolean> consentAllowed;

    /**
     * Consent is read through the supplied function, not from settings directly.
     */
    public ConsentAwareClient(Context context, SharedPreferences settings, Function0<Boolean> consentAllowed) {
        this.context = context;
        this.settings = settings;
        this.consentAllowed = consentAllowed;
    }

    /**
     * The function is called on every check, so a change of consent applies from the next call.
     */
    public boolean allowed() {
        return consentAllowed.invoke();
    }
}
