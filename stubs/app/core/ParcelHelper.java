// Stand-in for a Google Play services internal (not served here); see README.
package app.core;

import android.os.IInterface;
import android.os.Parcel;

public final class ParcelHelper {
    public static void write(Parcel parcel, IInterface value) {
        parcel.writeStrongInterface(value);
    }
}
