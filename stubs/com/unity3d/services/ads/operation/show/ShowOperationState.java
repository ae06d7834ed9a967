// Stand-in for Unity Ads' ShowOperationState (its synthetic accessors; Unity Ads is not on the classpath); see README.
package com.unity3d.services.ads.operation.show;

import com.unity3d.ads.UnityAds;

/** One show of a placement, reporting its start and completion to the show listener. */
public final class ShowOperationState {
    public final String placementId;
    public final UnityAds.IUnityAdsShowListener listener;

    public ShowOperationState(String placementId, UnityAds.IUnityAdsShowListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public static void b(ShowOperationState state, String placementId) {
        state.listener.onUnityAdsShowStart(placementId);
    }

    public static void onShowComplete(ShowOperationState state, UnityAds.UnityAdsShowCompletionState completion) {
        state.listener.onUnityAdsShowComplete(state.placementId, completion);
    }
}
