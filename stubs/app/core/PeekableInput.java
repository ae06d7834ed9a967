// Stand-in for Media3's ExtractorInput (renamed library internal), here reading a byte array; see README.
package app.core;

import java.io.EOFException;

/** Input with a read position and a peek position that runs ahead of it until reset. */
public class PeekableInput {
    public final byte[] data;
    public long position;
    public long peekPosition;

    public PeekableInput(byte[] data) {
        this.data = data;
    }

    public long position() {
        return position;
    }

    public long peekPosition() {
        return peekPosition;
    }

    /** Copies the next {@code length} bytes after the peek position; at the end of input false when allowed, else EOFException. */
    public boolean peekFully(byte[] target, int offset, int length, boolean allowEndOfInput) throws EOFException {
        if (peekPosition + length > data.length) {
            if (allowEndOfInput) {
                return false;
            }
            throw new EOFException();
        }
        System.arraycopy(data, (int) peekPosition, target, offset, length);
        peekPosition += length;
        return true;
    }

    public void resetPeekPosition() {
        peekPosition = position;
    }

    public void skipFully(int length) {
        // No end-of-input check: unlike Media3, which throws EOFException, this moves past the
        // end.
        position += length;
        peekPosition = position;
    }

    /** Skips one byte; returns 1, or -1 at the end of input. */
    public int skipByte() {
        if (position >= data.length) {
            return -1;
        }
        skipFully(1);
        return 1;
    }
}
