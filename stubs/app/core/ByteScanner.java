// Stand-in for Media3's ParsableByteArray (renamed library internal); see README.
package app.core;

/**
 * Reads numbers from {@link #data} at a moving position. {@link #readUnsignedInt()} is big-endian (the Ogg capture
 * pattern); {@link #readLong()} and {@link #readInt()} are little-endian, as Ogg stores its header fields.
 */
public final class ByteScanner {
    public byte[] data;
    public int position;

    public ByteScanner(int size) {
        this.data = new byte[size];
    }

    /** Rewinds to position 0, growing {@link #data} when it is shorter than {@code limit}. */
    public void reset(int limit) {
        if (data.length < limit) {
            data = new byte[limit];
        }
        this.position = 0;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int readUnsignedByte() {
        return data[position++] & 0xff;
    }

    public long readUnsignedInt() {
        long value = 0;
        for (int i = 0; i < 4; i++) {
            value = (value << 8) | readUnsignedByte();
        }
        return value;
    }

    /**
     * Little-endian here, unlike Media3's readLong, which is big-endian; its readLittleEndianLong
     * reads this way.
     */
    public long readLong() {
        return readLittleEndian(8);
    }

    public int readInt() {
        return (int) readLittleEndian(4);
    }

    private long readLittleEndian(int length) {
        long value = 0;
        for (int i = 0; i < length; i++) {
            value |= (long) readUnsignedByte() << (8 * i);
        }
        return value;
    }
}
