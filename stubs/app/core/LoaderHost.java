// Stand-in for AndroidX Loader's listener types under an app.core name; see README.
package app.core;

public final class LoaderHost {
    public interface Listener {
    }
}
