// Stand-in for a Google Mobile Ads SDK internal (not served here); see README.
package app.core;

import com.google.android.gms.ads.internal.client.zzbu;

public interface AdsService {
    void sendAdRequest(zzbu client, RemoteObjectWrapper wrapper);
}
