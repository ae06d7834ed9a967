// Stand-in for a Google Mobile Ads SDK internal (not served here); see README.
package app.core;

public final class AdConfig {
}
