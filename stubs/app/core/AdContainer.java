// Stand-in for a Google Mobile Ads SDK internal (not served here); see README.
package app.core;

import com.google.android.gms.ads.internal.client.zza;

public final class AdContainer {
    public ClickTracker clickTracker;
    public zza adListener;
}
