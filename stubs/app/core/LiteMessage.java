// Stand-in for protobuf-lite's GeneratedMessageLite under a third app.core name; see README.
package app.core;

public abstract class LiteMessage extends GeneratedMessageBase {
    @Override
    public Object dispatch(int method, GeneratedMessageBase argument) {
        return invokeMethod(method);
    }

    public abstract Object invokeMethod(int method);
}
