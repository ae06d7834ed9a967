// Stand-in for an unknown library's version status; see README.
package app.core;

public final class VersionStatus {
}
