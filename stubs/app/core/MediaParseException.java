// Stand-in for Media3's ParserException (renamed library internal); see README.
package app.core;

import java.io.IOException;

public class MediaParseException extends IOException {
    public MediaParseException(String message) {
        super(message);
    }

    public static MediaParseException malformed(String message) {
        return new MediaParseException(message);
    }
}
