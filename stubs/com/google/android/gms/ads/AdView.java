// Stand-in for the Google Mobile Ads SDK (not served here); see README.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

/**
 * A view that shows one ad. No ad source is reachable from here, so a load never fills: it
 * fails with ERROR_CODE_NETWORK_ERROR when the device is offline and ERROR_CODE_NO_FILL
 * otherwise, reported to the listener on the main thread as the SDK does.
 */
public final class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Size and unit id are not checked, unlike the SDK, which throws when unset.
     */
    public void loadAd(AdRequest request) {
        NetworkInfo network = ((ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        LoadAdError error = network != null && network.isConnected()
                ? new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No ad to show for " + adUnitId + ".")
                : new LoadAdError(AdRequest.ERROR_CODE_NETWORK_ERROR, "Network error.");
        AdListener listener = adListener;
        if (listener != null) new Handler(Looper.getMainLooper()).post(() -> listener.onAdFailedToLoad(error));
    }
}
