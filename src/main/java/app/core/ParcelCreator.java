/*
 * Rebuilds ApiFeature objects from a parcel in the header-delimited field format that
 * SafeParcelReader reads, and supplies typed arrays of them.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.readHeader(parcel);
        // These defaults stand whenever a field is absent: long -1, name null, flag false and int
        // 0.
        long longValue = -1;
        String name = null;
        boolean flag = false;
        int intValue = 0;
        // Fields are read until the end position taken from the header. The (char) cast keeps the
        // low 16 bits of each field header as its id: 1 is the name, 2 the int, 3 the long and 4
        // the flag. Unknown ids are skipped rather than failing.
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            switch ((char) header) {
                case 1:
                    name = SafeParcelReader.readString(header, parcel);
                    break;
                case 2:
                    intValue = SafeParcelReader.readInt(header, parcel);
                    break;
                case 3:
                    longValue = SafeParcelReader.readLong(header, parcel);
                    break;
                case 4:
                    flag = SafeParcelReader.readBoolean(header, parcel);
                    break;
                default:
                    SafeParcelReader.skipField(header, parcel);
                    break;
            }
        }
        SafeParcelReader.finishHeader(end, parcel);
        return new ApiFeature(name, intValue, longValue, flag);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ApiFeature[size];
    }
}
