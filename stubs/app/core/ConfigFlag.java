// Stand-in for a Google Mobile Ads SDK internal (not served here); see README.
package app.core;

/** A flag and its current value, read through zzba.zzc(). */
public final class ConfigFlag {
    public volatile Object value;

    public ConfigFlag(Object value) {
        this.value = value;
    }
}
