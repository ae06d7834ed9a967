// Stand-in for Media3's SeekPoint (renamed library internal); see README.
package app.core;

/** A time in the media and the byte position to read from to get there. */
public final class SeekTarget {
    public static final SeekTarget START = new SeekTarget(0, 0);
    public final long timeUs;
    public final long position;

    public SeekTarget(long timeUs, long position) {
        this.timeUs = timeUs;
        this.position = position;
    }
}
