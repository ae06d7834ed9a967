// Stand-in for Guava's Lists.TransformingSequentialList (renamed library internal); see README.
package app.core;

import java.util.AbstractSequentialList;
import java.util.List;
import java.util.ListIterator;
import java.util.function.Function;

/** A view of {@link #fromList} with each element passed through {@link #mapper}. */
public class TransformingList extends AbstractSequentialList<Object> {
    public final List<Object> fromList;
    public final Function<Object, Object> mapper;

    public TransformingList(List<Object> fromList, Function<Object, Object> mapper) {
        this.fromList = fromList;
        this.mapper = mapper;
    }

    @Override
    public ListIterator<Object> listIterator(int index) {
        return new ListIteratorMapper(this, fromList.listIterator(index));
    }

    @Override
    public int size() {
        return fromList.size();
    }
}
