package app.core;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = ParcelReader.readHeader(parcel);
        long longValue = -1;
        String name = null;
        boolean flag = false;
        int intValue = 0;
        while (parcel.dataPosition() < end) {
            int readInt = parcel.readInt();
            switch ((char) readInt) {
                case 1:
                    name = ParcelReader.readString(readInt, parcel);
                    break;
                case 2:
                    intValue = ParcelReader.readInt(readInt, parcel);
                    break;
                case 3:
                    longValue = ParcelReader.readLong(readInt, parcel);
                    break;
                case 4:
                    flag = ParcelReader.readBoolean(readInt, parcel);
                    break;
                default:
                    ParcelReader.skip(readInt, parcel);
                    break;
            }
        }
        ParcelReader.finish(end, parcel);
        return new ApiFeature(name, intValue, longValue, flag);
    }

    @Override
    public final Object[] newArray(int i) {
        return new ApiFeature[i];
    }
}
