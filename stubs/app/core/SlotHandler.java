// Stand-in for the common base of an unknown library's R8-merged handler lambdas; see README.
package app.core;

/** A handler lambda: what it was made for and which of its merged bodies it is. */
public abstract class SlotHandler {
    public final Object target;
    public final int kind;

    protected SlotHandler(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }
}
