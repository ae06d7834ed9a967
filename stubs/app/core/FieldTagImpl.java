// Stand-in for the Firebase encoders' @Protobuf implementation under an app.core name; see README.
package app.core;

public record FieldTagImpl(int tag) {
}
