// Stand-in for Media3's TrackSampleTable (renamed library internal); see README.
package app.core;

/** One track's samples in order: byte offsets, timestamps and which samples are sync (key) samples. */
public final class SampleTable {
    public final long[] offsets;
    public final long[] timestampsUs;
    public final boolean[] syncSamples;
    public final int sampleCount;

    public SampleTable(long[] offsets, long[] timestampsUs, boolean[] syncSamples) {
        this.offsets = offsets;
        this.timestampsUs = timestampsUs;
        this.syncSamples = syncSamples;
        // Array lengths are not checked here; Media3 requires them all equal.
        this.sampleCount = timestampsUs.length;
    }

    /** The last sync sample at or before {@code timeUs}, or -1. */
    public int syncSampleBefore(long timeUs) {
        for (int i = sampleCount - 1; i >= 0; i--) {
            if (syncSamples[i] && timestampsUs[i] <= timeUs) {
                return i;
            }
        }
        return -1;
    }

    /** The first sync sample at or after {@code timeUs}, or -1. */
    public int syncSampleAfter(long timeUs) {
        for (int i = 0; i < sampleCount; i++) {
            if (syncSamples[i] && timestampsUs[i] >= timeUs) {
                return i;
            }
        }
        return -1;
    }
}
