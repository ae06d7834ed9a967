package app.core;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelablePayload extends BackPressCallback {
    public int version;
    public String title;
    public String summary;
    public int count;
    public Point[] points;
    public EmailInfo sectionC;
    public PhoneInfo sectionD;
    public SmsInfo sectionE;
    public WifiInfo sectionF;
    public UrlInfo sectionG;
    public GeoPointInfo sectionH;
    public CalendarEventInfo sectionI;
    public ContactInfo sectionJ;
    public DriverLicenseInfo sectionK;
    public byte[] data;
    public boolean enabled;
    public double ratio;

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        int size = ParcelWriter.beginObject(20293, dest);
        int ver = this.version;
        ParcelWriter.writeFieldHeader(dest, 2, 4);
        dest.writeInt(ver);
        ParcelWriter.writeString(dest, 3, this.title);
        ParcelWriter.writeString(dest, 4, this.summary);
        int cnt = this.count;
        ParcelWriter.writeFieldHeader(dest, 5, 4);
        dest.writeInt(cnt);
        ParcelWriter.writeTypedArray(dest, 6, this.points, flags);
        ParcelWriter.writeParcelable(dest, 7, this.sectionC, flags);
        ParcelWriter.writeParcelable(dest, 8, this.sectionD, flags);
        ParcelWriter.writeParcelable(dest, 9, this.sectionE, flags);
        ParcelWriter.writeParcelable(dest, 10, this.sectionF, flags);
        ParcelWriter.writeParcelable(dest, 11, this.sectionG, flags);
        ParcelWriter.writeParcelable(dest, 12, this.sectionH, flags);
        ParcelWriter.writeParcelable(dest, 13, this.sectionI, flags);
        ParcelWriter.writeParcelable(dest, 14, this.sectionJ, flags);
        ParcelWriter.writeParcelable(dest, 15, this.sectionK, flags);
        ParcelWriter.writeByteArray(dest, 16, this.data);
        int en = this.enabled ? 1 : 0;
        ParcelWriter.writeFieldHeader(dest, 17, 4);
        dest.writeInt(en);
        double rat = this.ratio;
        ParcelWriter.writeFieldHeader(dest, 18, 8);
        dest.writeDouble(rat);
        ParcelWriter.finishObject(size, dest);
    }

    public static final Parcelable.Creator<ParcelablePayload> CREATOR = new PayloadCreator();

    public ParcelablePayload(int i) {}

    public ParcelablePayload() {}
}
