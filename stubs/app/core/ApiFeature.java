// Stand-in for a Google Play services internal (not served here); see README.
package app.core;

/** A named, versioned API feature. */
public final class ApiFeature {
    public final String name;
    public final int oldVersion;
    public final long version;
    public final boolean flag;

    public ApiFeature(long version, String name) {
        this(name, 0, version, false);
    }

    public ApiFeature(String name, int oldVersion, long version, boolean flag) {
        this.name = name;
        this.oldVersion = oldVersion;
        this.version = version;
        this.flag = flag;
    }
}
