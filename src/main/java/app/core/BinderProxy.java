/*
 * Concrete binder proxy that passes the remote binder, interface descriptor and kind unchanged to
 * its base class.
 */
package app.core;

import android.os.IBinder;

public final class BinderProxy extends BaseBinderProxy {
    public BinderProxy(IBinder remote, String descriptor, int kind) {
        super(remote, descriptor, kind);
    }
}
