// Stand-in for an unknown library's version-status observer; see README.
package app.core;

public interface StatusObserver {
    void onStatus(VersionStatus status, boolean changed);
}
