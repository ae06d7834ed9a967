// Stand-in for a Google Mobile Ads SDK internal (not served here); see README.
package com.google.android.gms.ads.internal.util.client;

import android.util.Log;

public final class zzo {
    public static void zzg(String message, Throwable error) {
        Log.e("Ads", message, error);
    }
}
