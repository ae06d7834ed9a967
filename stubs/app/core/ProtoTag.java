// Stand-in for the Firebase encoders' @Protobuf annotation under an app.core name; see README.
package app.core;

public @interface ProtoTag {
}
