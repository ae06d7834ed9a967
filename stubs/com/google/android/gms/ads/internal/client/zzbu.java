// Stand-in for a Google Mobile Ads SDK internal (not served here); see README.
package com.google.android.gms.ads.internal.client;

import android.os.IInterface;

public interface zzbu extends IInterface {
}
