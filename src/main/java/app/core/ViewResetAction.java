/*
 * Performs one of two resets on a preview controller when invoked, chosen by kind, and returns
 * Unit. Kind 0 clears the controller and resubmits the default entries followed by its current
 * ones. Any other kind hides the overlay, clears the controller, zeroes its counter and resumes.
 */
package app.core;

import android.view.View;

import java.util.Collection;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

public final class ViewResetAction implements Function0<Object> {

    public final int kind;

    public final PreviewController call;

    public ViewResetAction(int kind, PreviewController controller) {
        this.kind = kind;
        this.call = controller;
    }

    @Override
    public final Object invoke() {
        View view;
        switch (this.kind) {
            case 0:
            PreviewController controller = this.call;
            controller.clear();
            Collection collection = (Collection) CommonUtils.unwrap(controller.entries);
            // The defaults come first in the combined list, which toList turns into a separate
            // list before it is submitted with both flags true.
            controller.submit(true, true, CollectionsKt.toList(CollectionsKt.plus((Iterable) EntryDefaults.ENTRIES, collection)));
            return Unit.INSTANCE;
            default:
            PreviewController controller2 = this.call;
            view = controller2.overlay;
            // A missing overlay is skipped, and the rest of the reset still runs.
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            controller2.clear();
            Counter counter = controller2.counter;
            // The counter is zeroed while synchronized on the counter object itself, so other code
            // that locks the same object sees either the old value or 0.
            synchronized (counter) {
                counter.value = 0;
            }
            controller2.resume();
            return Unit.INSTANCE;
        }
    }
}
