// Stand-in for protobuf-lite's Internal.IntList under an app.core name; see README.
package app.core;

public interface IntValueList {
}
