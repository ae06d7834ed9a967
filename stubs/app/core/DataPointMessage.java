// Stand-in for a Health Connect client proto message under an app.core name; see README.
package app.core;

public final class DataPointMessage extends GeneratedMessageBase {
    private ProtoInternal.ProtoList dataPoint;

    /** Parsing needs the field layout, which is not kept here. */
    public static DataPointMessage parseFrom(byte[] bytes) {
        throw new UnsupportedOperationException("no field layout to parse a data point message");
    }

    public ProtoInternal.ProtoList getDataPointList() {
        return dataPoint;
    }
}
