// Stand-in for protobuf-lite's DefaultInstanceBasedParser under an app.core name; see README.
package app.core;

public final class DefaultMessageParser extends MessageParser {
    public DefaultMessageParser(GeneratedMessageBase defaultInstance) {
        super(defaultInstance);
    }
}
