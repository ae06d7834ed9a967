// Stand-in for Square Wire's ProtoReader32 under an app.core name; see README.
package app.core;

public final class ProtoSource32 extends ProtoSource {
    public ProtoSource32(byte[] bytes) {
        super(bytes);
    }
}
