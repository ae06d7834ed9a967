// Stand-in for an unknown SDK's default preview entries; see README.
package app.core;

import java.util.Collections;
import java.util.List;

public final class EntryDefaults {
    public static final List<Object> ENTRIES = Collections.emptyList();
}
