/*
 * Data holder written to a Parcel as a field-tagged object: writeToParcel begins an object, writes
 * each member under its own numeric id from 2 to 18 in declaration order, and finishObject closes
 * it using the start position. Primitive members get an explicit header giving their byte size, 4
 * for int and boolean and 8 for double, followed by the raw value. Strings, the point array,
 * nested objects and the byte array go through ParcelWriter helpers instead. CREATOR rebuilds the
 * object, so the ids written here must match the ids it reads.
 */
package app.core;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelablePayload extends AbstractSafeParcelable {
    public int version;
    public String title;
    public String summary;
    public int count;
    public Point[] points;
    public EmailInfo email;
    public PhoneInfo phone;
    public SmsInfo sms;
    public WifiInfo wifi;
    public UrlInfo url;
    public GeoPointInfo geoPoint;
    public CalendarEventInfo calendarEvent;
    public ContactInfo contactInfo;
    public DriverLicenseInfo driverLicense;
    public byte[] data;
    public boolean enabled;
    public double ratio;

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int start = ParcelWriter.beginObject(20293, dest);
        ParcelWriter.writeFieldHeader(dest, 2, 4);
        dest.writeInt(this.version);
        ParcelWriter.writeString(dest, 3, this.title);
        ParcelWriter.writeString(dest, 4, this.summary);
        ParcelWriter.writeFieldHeader(dest, 5, 4);
        dest.writeInt(this.count);
        ParcelWriter.writeTypedArray(dest, 6, this.points, flags);
        ParcelWriter.writeParcelable(dest, 7, this.email, flags);
        ParcelWriter.writeParcelable(dest, 8, this.phone, flags);
        ParcelWriter.writeParcelable(dest, 9, this.sms, flags);
        ParcelWriter.writeParcelable(dest, 10, this.wifi, flags);
        ParcelWriter.writeParcelable(dest, 11, this.url, flags);
        ParcelWriter.writeParcelable(dest, 12, this.geoPoint, flags);
        ParcelWriter.writeParcelable(dest, 13, this.calendarEvent, flags);
        ParcelWriter.writeParcelable(dest, 14, this.contactInfo, flags);
        ParcelWriter.writeParcelable(dest, 15, this.driverLicense, flags);
        ParcelWriter.writeByteArray(dest, 16, this.data);
        ParcelWriter.writeFieldHeader(dest, 17, 4);
        // The boolean is stored as an int, 1 for true and 0 for false.
        dest.writeInt(this.enabled ? 1 : 0);
        ParcelWriter.writeFieldHeader(dest, 18, 8);
        dest.writeDouble(this.ratio);
        // Must come after the last field, since it closes the object opened at start.
        ParcelWriter.finishObject(start, dest);
    }

    /**
     * Android unparcels through a public static field with exactly this name.
     */
    public static final Parcelable.Creator<ParcelablePayload> CREATOR = new PayloadCreator();

    public ParcelablePayload(int i) {}

    public ParcelablePayload() {}
}
