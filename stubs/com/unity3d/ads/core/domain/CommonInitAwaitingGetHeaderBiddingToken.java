// Stand-in for Unity Ads' CommonInitAwaitingGetHeaderBiddingToken (its R8 accessor a; Unity Ads is not on the classpath); see README.
package com.unity3d.ads.core.domain;

import java.util.function.Consumer;

/** Waits for the SDK's init, then hands the header-bidding token to the waiting listener. */
public final class CommonInitAwaitingGetHeaderBiddingToken {
    public final Consumer<String> listener;

    public CommonInitAwaitingGetHeaderBiddingToken(Consumer<String> listener) {
        this.listener = listener;
    }

    public static void a(CommonInitAwaitingGetHeaderBiddingToken self, String token) {
        self.listener.accept(token);
    }
}
