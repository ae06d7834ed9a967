// Stand-in for a Google Mobile Ads SDK internal (not served here); see README.
package app.core;

import com.google.android.gms.ads.internal.zzb;

public class ClientHost {
    public LoadCallback loadCallback;

    public void configure(Object p1, Object p2, Object p3, Object p4, Object p5, boolean p6, Object p7, zzb p8,
            Object p9, AdConfig p10, Object p11, Object p12, Object p13, Object p14, Object p15, Object p16,
            Object p17, Object p18, Object p19, Object p20, Object p21, Object p22) {
    }
}
