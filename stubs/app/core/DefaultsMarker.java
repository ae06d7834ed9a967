// Stand-in for kotlin.jvm.internal.DefaultConstructorMarker under an app.core name; see README.
package app.core;

public final class DefaultsMarker {
    private DefaultsMarker() {
    }
}
