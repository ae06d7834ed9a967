// Stand-in for the Wire runtime's MapProtoAdapter under an app.core name; see README.
package app.core;

import java.util.Map;

public final class MapProtoAdapter extends ProtoAdapter<Map<Object, Object>> {
    public final ProtoAdapter<Object> keyAdapter;
    public final ProtoAdapter<Object> valueAdapter;

    public MapProtoAdapter(ProtoAdapter<Object> keyAdapter, ProtoAdapter<Object> valueAdapter) {
        this.keyAdapter = keyAdapter;
        this.valueAdapter = valueAdapter;
    }
}
