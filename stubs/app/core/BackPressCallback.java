// Stand-in for Google Play services' AbstractSafeParcelable under an app.core name; see README.
package app.core;

import android.os.Parcelable;

public abstract class BackPressCallback implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }
}
