// Stand-in for the Firebase encoders' FieldDescriptor under an app.core name; see README.
package app.core;

/** A field and its protobuf tag number. */
public record FieldInfo(int tag) {
}
