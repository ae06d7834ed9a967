// Stand-in for an R8-merged lambda class: a slot handler, and the runner of a Play services call holding its argument; see README.
package app.core;

public final class KeyedCallback extends SlotHandler {
    public KeyedCallback(Object target, int kind) {
        super(target, kind);
    }
}
