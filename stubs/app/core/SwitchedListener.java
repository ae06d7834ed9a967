// Stand-in for one of an unknown library's R8-merged handler lambdas; see README.
package app.core;

public final class SwitchedListener extends SlotHandler {
    public SwitchedListener(SlotHolder holder, int kind) {
        super(holder, kind);
    }
}
