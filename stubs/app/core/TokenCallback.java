// Stand-in for Health Connect's IGetPermissionTokenCallback (not on the classpath); see README.
package app.core;

import android.os.RemoteException;

public interface TokenCallback {
    void onSuccess(String token) throws RemoteException;
}
