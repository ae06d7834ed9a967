/*
 * Sets the activity to turn the screen on when it is shown.
 */
package app.core;

import com.dorletec.template.WebViewActivity;

public final class ScreenWakeHelper {
    public static void turnScreenOn(WebViewActivity activity) {
        activity.setTurnScreenOn(true);
    }
}
