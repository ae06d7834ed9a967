// Stand-in for a Google Mobile Ads SDK internal (not served here); see README.
package app.core;

public interface AdWebView {
    void applySize(SizeSpec size);

    ClientHost getClientHost();

    void load(String adTag, String adUnitId);

    void setTransparentBackground(boolean transparent);
}
