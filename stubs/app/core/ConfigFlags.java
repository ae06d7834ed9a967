// Stand-in for a Google Mobile Ads SDK internal (not served here); see README.
package app.core;

public final class ConfigFlags {
    public static final ConfigFlag CONTEXT_FLAG = new ConfigFlag(Boolean.FALSE);
}
