// Stand-in for a Google Play services internal (not served here); see README.
package app.core;

public interface RemoteInterface {
}
