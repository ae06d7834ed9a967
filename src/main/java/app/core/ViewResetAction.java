package app.core;

import android.view.View;

import java.util.Collection;

public final class ViewResetAction implements Invokable {

    public final int kind;

    public final PreviewController call;

    public ViewResetAction(int i, PreviewController controller) {
        this.kind = i;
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
            controller.submit(true, true, CollectionOps.toList(CollectionOps.plus((Iterable) EntryDefaults.ENTRIES, collection)));
            return UnitValue.INSTANCE;
            default:
            PreviewController controller2 = this.call;
            view = controller2.overlay;
            if (view != null) {
                view.setVisibility(8);
            }
            controller2.clear();
            Counter counter = controller2.counter;
            synchronized (counter) {
                counter.value = 0;
            }
            controller2.resume();
            return UnitValue.INSTANCE;
        }
    }
}
