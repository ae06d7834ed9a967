// Stand-in for a Google Mobile Ads SDK internal (not served here); see README.
package com.google.android.gms.ads.internal.client;

public final class zzr {
}
