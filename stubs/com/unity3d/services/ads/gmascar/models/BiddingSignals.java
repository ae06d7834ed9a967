// Stand-in for Unity Ads' BiddingSignals (Unity Ads is not on the classpath); see README.
package com.unity3d.services.ads.gmascar.models;

public final class BiddingSignals {
}
