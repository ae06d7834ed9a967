// Stand-in for Unity Ads' UnityAds types (Unity Ads is not on the classpath); see README.
package com.unity3d.ads;

public final class UnityAds {
    public enum UnityAdsShowCompletionState {
        SKIPPED, COMPLETED
    }

    /**
     * Unlike Unity Ads' listener, this stub lacks the show-failure and show-click callbacks.
     */
    public interface IUnityAdsShowListener {
        void onUnityAdsShowStart(String placementId);

        void onUnityAdsShowComplete(String placementId, UnityAdsShowCompletionState state);
    }
}
