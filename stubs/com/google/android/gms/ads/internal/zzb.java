// Stand-in for a Google Mobile Ads SDK internal (not served here); see README.
package com.google.android.gms.ads.internal;

import android.content.Context;

public final class zzb {
    public zzb(Context context, Object first, Object second) {
    }
}
