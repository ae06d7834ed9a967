// Stand-in for a Firebase Analytics internal (not served here); see README.
package app.core;

import android.os.Bundle;

public interface ScreenAnalytics {
    void recordScreenView(ScreenInfo previous, ScreenInfo current, long timestamp, boolean manual, Bundle params);

    EventUtils eventUtils();

    interface EventUtils {
        Bundle buildEventParams(String name, Bundle params, Object origin, boolean checked);
    }
}
