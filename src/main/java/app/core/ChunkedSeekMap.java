/*
 * Answers seek requests for media whose tracks each carry a sample table of sync-sample times and
 * byte offsets. The track at timeTrackIndex picks the seek times: the sync sample syncSampleBefore
 * finds for the target, plus the next one after the target when the two differ. Each other track
 * can then lower the byte offsets to its own sync sample for those same times, and the smallest
 * offset wins. Duration is fixed at construction, and seeking is always reported as supported.
 */
package app.core;

public final class ChunkedSeekMap implements SeekTable {
    public final long durationUs;
    public final TrackHolder[] tracks;
    public final int timeTrackIndex;

    public ChunkedSeekMap(long durationUs, TrackHolder[] tracks, int timeTrackIndex) {
        this.durationUs = durationUs;
        this.tracks = tracks;
        this.timeTrackIndex = timeTrackIndex;
    }

    @Override
    public final SeekPair getSeekPoints(long timeUs) {
        // With no tracks there is nothing to seek into, so both points are the start.
        if (tracks.length == 0) {
            SeekTarget start = SeekTarget.START;
            return new SeekPair(start, start);
        }
        int trackIndex = this.timeTrackIndex;
        long firstOffset = Long.MAX_VALUE;
        // This value marks that no second seek point was found; the return statement checks it to
        // choose a single point.
        long secondTimeUs = -9223372036854775807L;
        long firstTimeUs = timeUs;
        long secondOffset = -1;
        // A timeTrackIndex of -1 means no time track: the target time is kept as is and offsets
        // come only from the other tracks.
        if (trackIndex != -1) {
            SampleTable table = tracks[trackIndex].sampleTable;
            int index = table.syncSampleBefore(timeUs);
            // When no sync sample comes before the target the first one after it is used; a table
            // with neither sends the seek to the start.
            if (index == -1) {
                index = table.syncSampleAfter(timeUs);
            }
            if (index == -1) {
                SeekTarget start = SeekTarget.START;
                return new SeekPair(start, start);
            }
            firstTimeUs = table.timestampsUs[index];
            firstOffset = table.offsets[index];
            // A second point is sought only when the chosen sample is earlier than the target and
            // is not the last sample. Example: sync samples at 0 and 2,000,000 µs with a target of
            // 1,000,000 µs give the pair 0 and 2,000,000.
            if (firstTimeUs < timeUs && index < table.sampleCount - 1) {
                int nextIndex = table.syncSampleAfter(timeUs);
                // syncSampleAfter may return the same index again; that would only repeat the
                // first point, so it is ignored.
                if (!(nextIndex == -1 || nextIndex == index)) {
                    secondTimeUs = table.timestampsUs[nextIndex];
                    secondOffset = table.offsets[nextIndex];
                }
            }
        }
        // Other tracks can only pull the seek offsets earlier.
        int otherIndex = 0;
        while (otherIndex < tracks.length) {
            // The time track is skipped since its offsets were already taken above.
            if (otherIndex != trackIndex) {
                SampleTable other = tracks[otherIndex].sampleTable;
                long[] offsets = other.offsets;
                // Other tracks are looked up at the chosen seek times, not at the target, so every
                // offset refers to the same times.
                int firstSample = other.syncSampleBefore(firstTimeUs);
                if (firstSample == -1) {
                    firstSample = other.syncSampleAfter(firstTimeUs);
                }
                if (firstSample != -1) {
                    firstOffset = Math.min(offsets[firstSample], firstOffset);
                }
                if (secondTimeUs != -9223372036854775807L) {
                    int secondSample = other.syncSampleBefore(secondTimeUs);
                    if (secondSample == -1) {
                        secondSample = other.syncSampleAfter(secondTimeUs);
                    }
                    if (secondSample != -1) {
                        secondOffset = Math.min(offsets[secondSample], secondOffset);
                    }
                }
            }
            otherIndex++;
        }
        SeekTarget first = new SeekTarget(firstTimeUs, firstOffset);
        // Without a second time both halves of the pair are the same point.
        return secondTimeUs == -9223372036854775807L ? new SeekPair(first, first) : new SeekPair(first, new SeekTarget(secondTimeUs, secondOffset));
    }

    @Override
    public final long getDurationUs() {
        return this.durationUs;
    }

    @Override
    public final boolean isSeekable() {
        // True even with no tracks, in which case every seek resolves to the start.
        return true;
    }
}
