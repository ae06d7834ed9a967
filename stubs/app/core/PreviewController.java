// Stand-in for an unknown SDK's preview list controller; see README.
package app.core;

import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Keeps the submitted entries and shows them until cleared; resume shows them again. */
public class PreviewController {
    public final AtomicReference<List<?>> entries = new AtomicReference<>(Collections.emptyList());
    public final List<Object> shown = new ArrayList<>();
    public final Counter counter = new Counter();
    public View overlay;

    public void clear() {
        shown.clear();
    }

    public void submit(boolean replace, boolean animate, List<?> list) {
        if (replace) {
            shown.clear();
        }
        entries.set(list);
        shown.addAll(list);
    }

    public void resume() {
        shown.addAll(entries.get());
    }
}
