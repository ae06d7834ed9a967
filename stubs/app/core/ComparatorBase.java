// Stand-in for Guava's Ordering (renamed library internal); see README.
package app.core;

import java.util.Comparator;

public abstract class ComparatorBase implements Comparator<Object> {
    @Override
    public abstract int compare(Object first, Object second);
}
