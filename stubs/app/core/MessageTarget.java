// Stand-in for a Firebase-encoded model type under an app.core name; see README.
package app.core;

public interface MessageTarget {
}
