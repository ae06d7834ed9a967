// Stand-in for Square Wire's ReverseProtoWriter under an app.core name; see README.
package app.core;

import java.util.Arrays;

/** Writes protobuf wire values back to front: each write lands before the previous ones. */
public final class ReverseProtoSink {
    public byte[] bytes = new byte[0];

    public void writeFixed64(long value) {
        ProtoSink head = new ProtoSink();
        head.sink.writeLongLe(value);
        prepend(head);
    }

    public void writeVarint32(int value) {
        ProtoSink head = new ProtoSink();
        head.writeVarint32(value);
        prepend(head);
    }

    private void prepend(ProtoSink head) {
        byte[] front = head.sink.toByteArray();
        byte[] all = Arrays.copyOf(front, front.length + bytes.length);
        System.arraycopy(bytes, 0, all, front.length, bytes.length);
        bytes = all;
    }
}
