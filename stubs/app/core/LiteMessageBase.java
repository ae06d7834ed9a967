// Stand-in for protobuf-lite's GeneratedMessageLite under a second app.core name; see README.
package app.core;

public abstract class LiteMessageBase extends GeneratedMessageBase {
    @Override
    public Object dispatch(int method, GeneratedMessageBase argument) {
        return dispatch(method);
    }

    public abstract Object dispatch(int method);
}
