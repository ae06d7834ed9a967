// Stand-in for the Google Mobile Ads SDK (not served here); see README.
package com.google.android.gms.ads;

/** Lifecycle callbacks of an ad view; each does nothing unless overridden. */
public abstract class AdListener {
    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdImpression() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
