// Stand-in for Square Wire's FieldEncoding under an app.core name; see README.
package app.core;

public enum WireFieldEncoding {
    VARINT, FIXED64, LENGTH_DELIMITED, FIXED32
}
