/*
 * Rebuilds a ParcelPayload from a parcel laid out as a sequence of tagged fields. A leading header
 * gives the end position; then each field's header word selects the field by id and a reader for
 * its type. Each value lands in a local that starts at a default, so absent fields keep their
 * defaults and unknown ids are skipped. After the loop the end position is checked and the
 * constructor receives all thirty values in ascending id order.
 */
package app.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class ParcelPayloadCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        // readHeader returns the parcel position where this object's data ends, which bounds the
        // loop below.
        int end = SafeParcelReader.readHeader(parcel);
        // Each local is named after the field id it is read from.
        String field2 = null;
        String field3 = null;
        String field4 = null;
        String field5 = null;
        String field8 = null;
        String field12 = null;
        String field19 = null;
        Boolean field21 = null;
        ArrayList<String> field23 = null;
        String field24 = null;
        String field27 = null;
        long field6 = 0L;
        long field7 = 0L;
        long field13 = 0L;
        long field14 = 0L;
        long field22 = 0L;
        long field29 = 0L;
        long field34 = 0L;
        // Fields 9 and 16 default to true, so a parcel that omits them reads as true, not false.
        boolean field9 = true;
        boolean field16 = true;
        boolean field10 = false;
        int field15 = 0;
        boolean field18 = false;
        boolean field28 = false;
        int field32 = 0;
        // Field 11 is a long whose default is the int minimum widened, -2147483648, not
        // Long.MIN_VALUE.
        long field11 = Integer.MIN_VALUE;
        // Fields 25, 26 and 31 default to an empty string, while the other string fields default
        // to null.
        String field25 = "";
        String field26 = "";
        String field31 = "";
        // Field 30 defaults to 100 when absent.
        int field30 = 100;
        // Fields may arrive in any order, and a repeated id overwrites the earlier value.
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // Only the low 16 bits of the header pick the field id; the whole header is still
            // passed to each reader.
            switch (header & 0xFFFF) {
                case 2: {
                    field2 = SafeParcelReader.readString(header, parcel);
                    break;
                }
                case 3: {
                    field3 = SafeParcelReader.readString(header, parcel);
                    break;
                }
                case 4: {
                    field4 = SafeParcelReader.readString(header, parcel);
                    break;
                }
                case 5: {
                    field5 = SafeParcelReader.readString(header, parcel);
                    break;
                }
                case 6: {
                    field6 = SafeParcelReader.readLong(header, parcel);
                    break;
                }
                case 7: {
                    field7 = SafeParcelReader.readLong(header, parcel);
                    break;
                }
                case 8: {
                    field8 = SafeParcelReader.readString(header, parcel);
                    break;
                }
                case 9: {
                    field9 = SafeParcelReader.readBoolean(header, parcel);
                    break;
                }
                case 10: {
                    field10 = SafeParcelReader.readBoolean(header, parcel);
                    break;
                }
                case 11: {
                    field11 = SafeParcelReader.readLong(header, parcel);
                    break;
                }
                case 12: {
                    field12 = SafeParcelReader.readString(header, parcel);
                    break;
                }
                case 13: {
                    field13 = SafeParcelReader.readLong(header, parcel);
                    break;
                }
                case 14: {
                    field14 = SafeParcelReader.readLong(header, parcel);
                    break;
                }
                case 15: {
                    field15 = SafeParcelReader.readInt(header, parcel);
                    break;
                }
                case 16: {
                    field16 = SafeParcelReader.readBoolean(header, parcel);
                    break;
                }
                case 18: {
                    field18 = SafeParcelReader.readBoolean(header, parcel);
                    break;
                }
                case 19: {
                    field19 = SafeParcelReader.readString(header, parcel);
                    break;
                }
                case 21: {
                    // Field 21 is a nullable Boolean: a zero size gives null, otherwise an int is
                    // read and any non-zero value is true.
                    int size = SafeParcelReader.readSize(header, parcel);
                    if (size == 0) {
                        field21 = null;
                        break;
                    }
                    // checkSize is given the declared size and 4, the width of the int read next.
                    SafeParcelReader.checkSize(parcel, size, 4);
                    field21 = parcel.readInt() != 0;
                    break;
                }
                case 22: {
                    field22 = SafeParcelReader.readLong(header, parcel);
                    break;
                }
                case 23: {
                    field23 = SafeParcelReader.readStringList(header, parcel);
                    break;
                }
                case 24: {
                    field24 = SafeParcelReader.readString(header, parcel);
                    break;
                }
                case 25: {
                    field25 = SafeParcelReader.readString(header, parcel);
                    break;
                }
                case 26: {
                    field26 = SafeParcelReader.readString(header, parcel);
                    break;
                }
                case 27: {
                    field27 = SafeParcelReader.readString(header, parcel);
                    break;
                }
                case 28: {
                    field28 = SafeParcelReader.readBoolean(header, parcel);
                    break;
                }
                case 29: {
                    field29 = SafeParcelReader.readLong(header, parcel);
                    break;
                }
                case 30: {
                    field30 = SafeParcelReader.readInt(header, parcel);
                    break;
                }
                case 31: {
                    field31 = SafeParcelReader.readString(header, parcel);
                    break;
                }
                case 32: {
                    field32 = SafeParcelReader.readInt(header, parcel);
                    break;
                }
                case 34: {
                    field34 = SafeParcelReader.readLong(header, parcel);
                    break;
                }
                // Ids with no case here, such as 1, 17, 20, 33 or any above 34, go to skipField
                // and leave no value.
                default: {
                    SafeParcelReader.skipField(header, parcel);
                    break;
                }
            }
        }
        // finishHeader receives the end position once the loop has consumed every field.
        SafeParcelReader.finishHeader(end, parcel);
        // Arguments follow ascending field id, so a new field must be inserted at its id's place
        // in this list.
        return new ParcelPayload(field2, field3, field4, field5, field6, field7, field8, field9, field10, field11, field12, field13, field14, field15, field16, field18, field19, field21, field22, field23, field24, field25, field26, field27, field28, field29, field30, field31, field32, field34);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        // Returns an array of nulls of the requested size, typed as ParcelPayload.
        return new ParcelPayload[size];
    }
}
