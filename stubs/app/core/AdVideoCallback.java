// Stand-in for a Google Mobile Ads SDK internal (not served here); see README.
package app.core;

public interface AdVideoCallback {
    void onVideoStart();

    void onVideoComplete();

    void onReward(RewardInfo reward, String str, String str2);
}
