// Stand-in for Square Wire's Syntax under an app.core name; see README.
package app.core;

public enum ProtoSyntax {
    PROTO_2, PROTO_3
}
