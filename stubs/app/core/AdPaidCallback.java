// Stand-in for a Google Mobile Ads SDK internal (not served here); see README.
package app.core;

public interface AdPaidCallback {
    void onPaidEvent(AdValueInfo value);
}
