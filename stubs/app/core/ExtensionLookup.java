// Stand-in for protobuf-lite's ExtensionRegistryLite under an app.core name; see README.
package app.core;

public final class ExtensionLookup {
}
