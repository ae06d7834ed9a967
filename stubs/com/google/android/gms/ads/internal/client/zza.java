// Stand-in for a Google Mobile Ads SDK internal (not served here); see README.
package com.google.android.gms.ads.internal.client;

/** Ad click listener. */
public interface zza {
    void onAdClicked();
}
