// Stand-in for ML Kit's barcode parcel creator under an app.core name; see README.
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

public final class PayloadCreator implements Parcelable.Creator<ParcelablePayload> {
    /** The barcode parcel is only written here; reading it needs the sections' layouts, which are not kept. */
    @Override
    public ParcelablePayload createFromParcel(Parcel parcel) {
        throw new UnsupportedOperationException("barcode parcels are not read here");
    }

    @Override
    public ParcelablePayload[] newArray(int size) {
        return new ParcelablePayload[size];
    }
}
