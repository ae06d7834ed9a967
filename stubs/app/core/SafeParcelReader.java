// Stand-in for Google Play services' SafeParcelReader under an app.core name; see README.
package app.core;

import android.os.Parcel;

import java.util.ArrayList;

/**
 * Reads the SafeParcel format: an object header (id 20293) with its size, then fields, each with
 * a header int holding the field id in the low 16 bits and the size in the high 16 bits (or
 * 0xFFFF there and the size in the next int).
 */
public final class SafeParcelReader {
    /** Reads the object header; returns the position where the object ends. */
    public static int readHeader(Parcel parcel) {
        int header = parcel.readInt();
        if ((header & 0xFFFF) != 20293) {
            // Play services throws its own ParseException here, not IllegalArgumentException.
            throw new IllegalArgumentException("Expected object header. Got 0x" + Integer.toHexString(header));
        }
        int size = readSize(header, parcel);
        // Unlike Play services, an end past the parcel's data is not rejected.
        return parcel.dataPosition() + size;
    }

    public static int readSize(int header, Parcel parcel) {
        return (header & 0xFFFF0000) == 0xFFFF0000 ? parcel.readInt() : header >>> 16;
    }

    public static void checkSize(Parcel parcel, int size, int expected) {
        if (size != expected) {
            throw new IllegalArgumentException("Expected size " + expected + " got " + size);
        }
    }

    public static int readInt(int header, Parcel parcel) {
        checkSize(parcel, readSize(header, parcel), 4);
        return parcel.readInt();
    }

    public static long readLong(int header, Parcel parcel) {
        checkSize(parcel, readSize(header, parcel), 8);
        return parcel.readLong();
    }

    public static boolean readBoolean(int header, Parcel parcel) {
        return readInt(header, parcel) != 0;
    }

    public static String readString(int header, Parcel parcel) {
        int size = readSize(header, parcel);
        if (size == 0) {
            return null;
        }
        int start = parcel.dataPosition();
        String value = parcel.readString();
        parcel.setDataPosition(start + size);
        return value;
    }

    public static ArrayList<String> readStringList(int header, Parcel parcel) {
        int size = readSize(header, parcel);
        if (size == 0) {
            return null;
        }
        int start = parcel.dataPosition();
        ArrayList<String> value = parcel.createStringArrayList();
        parcel.setDataPosition(start + size);
        return value;
    }

    public static void skipField(int header, Parcel parcel) {
        int size = readSize(header, parcel);
        parcel.setDataPosition(parcel.dataPosition() + size);
    }

    public static void finishHeader(int end, Parcel parcel) {
        if (parcel.dataPosition() != end) {
            throw new IllegalArgumentException("Overread allowed size end=" + end);
        }
    }
}
