// Stand-in for a Tink key-format Variant under an app.core name; see README.
package app.core;

public interface Variant {
}
