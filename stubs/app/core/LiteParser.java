// Stand-in for protobuf-lite's DefaultInstanceBasedParser under an app.core name; see README.
package app.core;

public final class LiteParser extends MessageParser {
    public LiteParser(SettingsMessage defaultInstance) {
        super(defaultInstance);
    }
}
