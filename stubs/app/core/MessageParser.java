// Stand-in for protobuf-lite's Parser under an app.core name; see README.
package app.core;

public class MessageParser {
    public final GeneratedMessageBase defaultInstance;

    public MessageParser(GeneratedMessageBase defaultInstance) {
        this.defaultInstance = defaultInstance;
    }
}
