// Stand-in for Google Play services' AbstractSafeParcelable, kept in app.core; see README.
package app.core;

import android.os.Parcelable;

public abstract class AbstractSafeParcelable implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}
