// Stand-in for a Google Mobile Ads SDK internal (not served here); see README.
package com.google.android.gms.ads.internal.client;

import app.core.ConfigFlag;

/** The flag store: a flag reads as its current value. */
public final class zzba {
    private static final zzba INSTANCE = new zzba();

    public static zzba zzc() {
        return INSTANCE;
    }

    public Object getFlag(ConfigFlag flag) {
        return flag.value;
    }
}
