/*
 * Locates and parses page headers in a byte stream by peeking at the input. skipToPageHeader scans
 * byte by byte for a four-byte capture value and leaves the input positioned at it. readPageHeader
 * then peeks the fixed header and the segment table and fills the public fields. Both methods
 * share one scratch buffer, so one instance serves one call at a time.
 */
package app.core;

import java.io.EOFException;

public final class OggPageReader {

    public int headerType;
    public int headerSize;
    public long granulePosition;
    public int segmentCount;
    public int bodySize;
    public final ByteScanner scratch = new ByteScanner(255);
    public final int[] segmentSizes = new int[255];

    public final boolean skipToPageHeader(PeekableInput input, long limit) {
        Invariants.check(input.position() == input.peekPosition());
        ByteScanner scanner = this.scratch;
        scanner.reset(4);
        // A limit of -1 means no bound. Otherwise a four-byte window must fit before the limit:
        // with limit 100, the scan stops once the position reaches 96.
        while (limit == -1L || input.position() + 4L < limit) {
            boolean peeked = false;
            try {
                // peekFully may throw EOFException without declaring it
                if (false) {
                    throw (EOFException) null;
                }
                peeked = input.peekFully(scanner.data, 0, 4, true);
            } catch (EOFException e) {
            }
            if (!peeked) {
                break;
            }
            scanner.setPosition(0);
            if (scanner.readUnsignedInt() == 1332176723L) {
                input.resetPeekPosition();
                return true;
            }
            input.skipFully(1);
        }
        // No header was found, so the remaining bytes up to the limit, or to end of input when
        // unbounded, are skipped.
        while ((limit == -1L || input.position() < limit) && input.skipByte() != -1) {
        }
        return false;
    }

    public final boolean readPageHeader(PeekableInput input, boolean quiet) throws EOFException, MediaParseException {
        int i = 0;
        this.headerType = 0;
        this.granulePosition = 0;
        this.segmentCount = 0;
        this.headerSize = 0;
        this.bodySize = 0;
        ByteScanner scanner = this.scratch;
        scanner.reset(27);
        boolean peeked;
        try {
            // peekFully may throw EOFException without declaring it
            if (false) {
                throw (EOFException) null;
            }
            peeked = input.peekFully(scanner.data, 0, 27, quiet);
        } catch (EOFException e) {
            if (!quiet) {
                throw e;
            }
            peeked = false;
        }
        // With quiet set, short input and a nonzero revision both return false instead of
        // throwing. A missing capture value returns false in either mode.
        if (!peeked || scanner.readUnsignedInt() != 1332176723L) {
            return false;
        }
        if (scanner.readUnsignedByte() != 0) {
            if (quiet) {
                return false;
            }
            throw MediaParseException.malformed("unsupported bit stream revision");
        }
        this.headerType = scanner.readUnsignedByte();
        this.granulePosition = scanner.readLong();
        // These twelve bytes are read only to advance the scanner to the segment count.
        scanner.readInt();
        scanner.readInt();
        scanner.readInt();
        int count = scanner.readUnsignedByte();
        this.segmentCount = count;
        // The fixed part is 27 bytes, so a page with 3 segments has a 30-byte header. The count is
        // one unsigned byte, so at most 255 entries fill segmentSizes.
        this.headerSize = count + 27;
        scanner.reset(count);
        boolean segmentsPeeked;
        try {
            // peekFully may throw EOFException without declaring it
            if (false) {
                throw (EOFException) null;
            }
            segmentsPeeked = input.peekFully(scanner.data, 0, this.segmentCount, quiet);
        } catch (EOFException e) {
            if (!quiet) {
                throw e;
            }
            segmentsPeeked = false;
        }
        if (!segmentsPeeked) {
            return false;
        }
        // Body size is the sum of the segment sizes; for example, 255, 255 and 10 give 520.
        while (true) {
            int total = this.segmentCount;
            if (i >= total) {
                return true;
            }
            int[] sizes = this.segmentSizes;
            int size = scanner.readUnsignedByte();
            sizes[i] = size;
            this.bodySize += size;
            i++;
        }
    }
}
