// Stand-in for an ML Kit barcode section parcel under an app.core name; see README.
package app.core;

import android.os.Parcel;

/** The section's own fields are not kept: it parcels as an empty SafeParcel object. */
public final class PhoneInfo extends AbstractSafeParcelable {
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelWriter.finishObject(ParcelWriter.beginObject(20293, dest), dest);
    }
}
