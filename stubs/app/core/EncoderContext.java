// Stand-in for the Firebase encoders' ValueEncoderContext under an app.core name; see README.
package app.core;

import java.io.IOException;

public interface EncoderContext {
    EncoderContext encodeBoolean(boolean value) throws IOException;

    EncoderContext encodeString(String value) throws IOException;
}
