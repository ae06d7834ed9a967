/*
 * Passes a binder and descriptor to the base proxy and adds no behavior.
 */
package app.core;

import android.os.IBinder;

public final class ServiceProxy extends BinderProxyBase implements RemoteInterface {
   public ServiceProxy(IBinder binder, String descriptor) {
      super(binder, descriptor);
   }
}
