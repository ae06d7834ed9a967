// Stand-in for Tink's Parameters under an app.core name; see README.
package app.core;

public abstract class Parameters {
}
