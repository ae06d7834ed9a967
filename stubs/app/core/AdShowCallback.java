// Stand-in for a Google Mobile Ads SDK internal (not served here); see README.
package app.core;

public interface AdShowCallback {
    void onAdShown();

    void onAdImpression();

    void onAdResumed();

    void onAdFailed(AdErrorInfo error);

    void onAdFailedToShow(AdErrorInfo error);

    void onVisibilityChanged(boolean visible);

    void onMuteChanged(boolean muted);
}
