// Stand-in for Unity Ads' BiddingBaseManager (its synthetic onSignalsReady; Unity Ads is not on the classpath); see README.
package com.unity3d.services.ads.gmascar.managers;

import com.unity3d.services.ads.gmascar.models.BiddingSignals;

import java.util.function.Consumer;

/** Hands the collected bidding signals, once ready, to its listener. */
public class BiddingBaseManager {
    public final Consumer<BiddingSignals> listener;

    public BiddingBaseManager(Consumer<BiddingSignals> listener) {
        this.listener = listener;
    }

    public static void onSignalsReady(BiddingBaseManager manager, BiddingSignals signals) {
        manager.listener.accept(signals);
    }
}
