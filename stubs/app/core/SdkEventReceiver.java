// Stand-in for a Google Mobile Ads SDK internal (not served here); see README.
package app.core;

public interface SdkEventReceiver {
    void onResume();

    void dispatchEvent(String event, StringMapImpl params);
}
