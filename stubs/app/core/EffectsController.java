// Stand-in for AndroidX Fragment's SpecialEffectsController (its internals are not public); see README.
package app.core;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** Operations waiting to bring fragments' views in the container to their final state. */
public class EffectsController {
    public final ViewGroup container;
    public final List<Operation> pendingOperations = new ArrayList<>();

    public EffectsController(ViewGroup container) {
        this.container = container;
    }

    /**
     * Unlike the library's Operation, this one keeps only its final state and fragment; it has no
     * lifecycle impact, completion listeners, cancel or complete steps.
     */
    public static class Operation {
        public final State finalState;
        public final FragmentRef fragment;

        public Operation(State finalState, FragmentRef fragment) {
            this.finalState = finalState;
            this.fragment = fragment;
        }

        public enum State {
            REMOVED, VISIBLE, GONE, INVISIBLE;

            public final void applyState(View view, ViewGroup container) {
                switch (this) {
                    case REMOVED:
                        ViewGroup parent = (ViewGroup) view.getParent();
                        if (parent != null) {
                            parent.removeView(view);
                        }
                        break;
                    case VISIBLE:
                        if (view.getParent() == null) {
                            container.addView(view);
                        }
                        view.setVisibility(View.VISIBLE);
                        break;
                    case GONE:
                        view.setVisibility(View.GONE);
                        break;
                    default:
                        view.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    public static final class FragmentOperation extends Operation {
        public FragmentOperation(State finalState, FragmentRef fragment) {
            super(finalState, fragment);
        }
    }

    /** The fragment an operation is for, with its view. */
    public static final class FragmentRef {
        public View mView;
    }
}
