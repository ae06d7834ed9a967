// Stand-in for Media3's Mp4Extractor.Mp4Track (renamed library internal); see README.
package app.core;

public final class TrackHolder {
    public final SampleTable sampleTable;

    public TrackHolder(SampleTable sampleTable) {
        this.sampleTable = sampleTable;
    }
}
