/*
 * Two static wrappers over platform calls, both available from API level 27: one creates a named
 * SharedMemory region of the given size, the other lets the activity show over the lock screen.
 */
package app.core;

import android.os.SharedMemory;
import android.system.ErrnoException;

import com.dorletec.template.WebViewActivity;

public final class CompatUtils {
    public static SharedMemory createSharedMemory(int size) throws ErrnoException {
        return SharedMemory.create("ProtoParcelable", size);
    }

    public static void showOverLockScreen(WebViewActivity activity) {
        activity.setShowWhenLocked(true);
    }
}
