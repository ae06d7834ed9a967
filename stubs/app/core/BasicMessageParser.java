// Stand-in for protobuf-lite's DefaultInstanceBasedParser under an app.core name; see README.
package app.core;

public final class BasicMessageParser extends MessageParser {
    public BasicMessageParser(ProtoConfigMessage defaultInstance) {
        super(defaultInstance);
    }
}
