/*
 * Fans pager page events out to a list of registered callbacks in list order, so one registered
 * callback can stand for many. Each of the three events walks the list by index with the size read
 * once at the start. The list must not be changed while a dispatch runs.
 */
package app.core;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;

public final class CallbackDispatcher extends PagerView.PageCallback {
    /**
     * Raw list of PageCallback objects with initial room for three; entries are cast on each
     * dispatch, so a non-callback entry fails there.
     */
    public final ArrayList callbacks;

    public CallbackDispatcher() {
        this.callbacks = new ArrayList<>(3);
    }

    @Override
    public final void onScrollStateChanged(int state) {
        try {
            ArrayList arrayList = this.callbacks;
            // The size is read once, so a callback added during dispatch is not called in this
            // round.
            int size = arrayList.size();
            for (int index = 0; index < size; index++) {
                ((PagerView.PageCallback) arrayList.get(index)).onScrollStateChanged(state);
            }
        } catch (ConcurrentModificationException e) {
            // A ConcurrentModificationException during dispatch is rethrown as
            // IllegalStateException with the original kept as its cause.
            throw new IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", e);
        }
    }

    @Override
    public final void onPageScrolled(float offset, int position, int offsetPixels) {
        try {
            ArrayList arrayList = this.callbacks;
            int size = arrayList.size();
            for (int index = 0; index < size; index++) {
                ((PagerView.PageCallback) arrayList.get(index)).onPageScrolled(offset, position, offsetPixels);
            }
        } catch (ConcurrentModificationException e) {
            throw new IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", e);
        }
    }

    @Override
    public final void onPageSelected(int position) {
        try {
            ArrayList arrayList = this.callbacks;
            int size = arrayList.size();
            for (int index = 0; index < size; index++) {
                ((PagerView.PageCallback) arrayList.get(index)).onPageSelected(position);
            }
        } catch (ConcurrentModificationException e) {
            throw new IllegalStateException("Adding and removing callbacks during dispatch to callbacks is not supported", e);
        }
    }
}
