// Stand-in for a Kotlin function type () -> Unit under a second app.core name (one type with DismissListener); see README.
package app.core;

public interface PresentCallback extends DismissListener {
}
