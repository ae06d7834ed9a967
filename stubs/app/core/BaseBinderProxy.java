// Stand-in for a Google Play services internal (not served here); see README.
package app.core;

import android.os.IBinder;

public class BaseBinderProxy extends BinderProxyBase {
    public BaseBinderProxy(IBinder remote, String descriptor, int kind) {
        super(remote, descriptor);
    }
}
