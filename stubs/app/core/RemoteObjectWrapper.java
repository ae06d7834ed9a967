// Stand-in for a Google Play services internal (not served here); see README.
package app.core;

import android.os.IInterface;

public interface RemoteObjectWrapper extends IInterface {
}
