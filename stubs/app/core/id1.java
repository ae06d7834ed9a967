// Stand-in for the Wire runtime's MapProtoAdapter under an obfuscated app.core name; see README.
package app.core;

import java.util.Map;

public final class id1 extends jt1<Map<Object, Object>> {
    public final jt1<Object> keyAdapter;
    public final jt1<Object> valueAdapter;

    public id1(jt1<Object> keyAdapter, jt1<Object> valueAdapter) {
        this.keyAdapter = keyAdapter;
        this.valueAdapter = valueAdapter;
    }
}
