// Stand-in for a Health Connect client response type under an app.core name; see README.
package app.core;

public final class DataPointBatch {
    public final ProtoInternal.ProtoList points;

    public DataPointBatch(ProtoInternal.ProtoList points) {
        this.points = points;
    }
}
