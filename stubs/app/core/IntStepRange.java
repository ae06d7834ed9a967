// Stand-in for kotlin-stdlib's IntProgression (a closed int range with a step) under an app.core name; see README.
package app.core;

import java.util.Iterator;

import kotlin.ranges.IntProgression;

public final class IntStepRange implements Iterable<Integer> {
    private final IntProgression progression;

    public IntStepRange(int first, int last, int step) {
        this.progression = IntProgression.Companion.fromClosedRange(first, last, step);
    }

    @Override
    public Iterator<Integer> iterator() {
        return progression.iterator();
    }
}
