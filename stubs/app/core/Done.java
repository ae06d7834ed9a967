// Stand-in for kotlin-stdlib's kotlin.Unit under an app.core name; see README.
package app.core;

public final class Done {
    public static final Done INSTANCE = new Done();
}
