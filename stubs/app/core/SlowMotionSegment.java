// Stand-in for Media3's SlowMotionData.Segment (renamed library internal); see README.
package app.core;

/** A slow-motion stretch of a video, from {@link #start} to {@link #end} in milliseconds. */
public final class SlowMotionSegment {
    public final long start;
    public final long end;

    public SlowMotionSegment(long start, long end) {
        this.start = start;
        this.end = end;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SlowMotionSegment && ((SlowMotionSegment) o).start == start && ((SlowMotionSegment) o).end == end;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(start) * 31 + Long.hashCode(end);
    }
}
