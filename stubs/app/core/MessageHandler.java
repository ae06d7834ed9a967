// Stand-in for a Google Mobile Ads SDK internal (not served here); see README.
package app.core;

import java.util.Map;

/** Handles a message from an ad page: the source it came from and its parameters. */
public interface MessageHandler {
    void onMessage(Object source, Map map);
}
