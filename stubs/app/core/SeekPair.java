// Stand-in for Media3's SeekMap.SeekPoints (renamed library internal); see README.
package app.core;

/** The seek points at or before ({@link #first}) and after ({@link #second}) a requested time; equal when one fits. */
public final class SeekPair {
    public final SeekTarget first;
    public final SeekTarget second;

    public SeekPair(SeekTarget first, SeekTarget second) {
        this.first = first;
        this.second = second;
    }
}
