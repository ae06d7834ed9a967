// Stand-in for Health Connect's permission token manager (not on the classpath); see README.
package app.core;

import android.content.Context;

public final class PermissionTokenManager {
    public final Context context;

    public PermissionTokenManager(Context context) {
        this.context = context;
    }
}
