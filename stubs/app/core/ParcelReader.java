// Stand-in for Google Play services' SafeParcelReader under a second app.core name; see README.
package app.core;

import android.os.Parcel;

public final class ParcelReader {
    public static int readHeader(Parcel parcel) {
        return SafeParcelReader.readHeader(parcel);
    }

    public static String readString(int header, Parcel parcel) {
        return SafeParcelReader.readString(header, parcel);
    }

    public static int readInt(int header, Parcel parcel) {
        return SafeParcelReader.readInt(header, parcel);
    }

    public static long readLong(int header, Parcel parcel) {
        return SafeParcelReader.readLong(header, parcel);
    }

    public static boolean readBoolean(int header, Parcel parcel) {
        return SafeParcelReader.readBoolean(header, parcel);
    }

    public static void skip(int header, Parcel parcel) {
        SafeParcelReader.skipField(header, parcel);
    }

    public static void finish(int end, Parcel parcel) {
        SafeParcelReader.finishHeader(end, parcel);
    }
}
