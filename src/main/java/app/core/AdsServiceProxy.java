/*
 * Client-side binder proxy. sendAdRequest packs the client and the wrapper into a parcel supplied
 * by the base class and sends it as transaction code 1.
 */
package app.core;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.ads.internal.client.zzbu;

public final class AdsServiceProxy extends BinderProxyBase implements AdsService {

  public AdsServiceProxy(IBinder binder, String descriptor) {
    super(binder, descriptor);
  }

  @Override
  public final void sendAdRequest(zzbu client, RemoteObjectWrapper wrapper) {
    Parcel parcel = obtainParcel();
    // The write order sets the parcel layout, with client first and wrapper second.
    ParcelHelper.write(parcel, client);
    ParcelHelper.write(parcel, wrapper);
    transact(1, parcel);
  }
}
