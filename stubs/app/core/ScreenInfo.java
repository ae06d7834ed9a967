// Stand-in for a Firebase Analytics internal (not served here); see README.
package app.core;

public final class ScreenInfo {
}
