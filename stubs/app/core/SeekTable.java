// Stand-in for Media3's SeekMap (renamed library internal); see README.
package app.core;

public interface SeekTable {
    SeekPair getSeekPoints(long timeUs);

    long getDurationUs();

    boolean isSeekable();
}
