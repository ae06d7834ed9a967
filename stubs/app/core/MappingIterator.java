// Stand-in for Guava's TransformedListIterator (renamed library internal); see README.
package app.core;

import java.util.ListIterator;

/** A list iterator over {@link #backing} that hands out {@link #transform} of each element; it cannot set or add. */
public abstract class MappingIterator implements ListIterator<Object> {
    public final ListIterator backing;

    public MappingIterator(ListIterator backing, int kind) {
        this.backing = backing;
    }

    public abstract Object transform(Object element);

    @Override
    public boolean hasNext() {
        return backing.hasNext();
    }

    @Override
    public Object next() {
        return transform(backing.next());
    }

    @Override
    public boolean hasPrevious() {
        return backing.hasPrevious();
    }

    @Override
    public Object previous() {
        return transform(backing.previous());
    }

    @Override
    public int nextIndex() {
        return backing.nextIndex();
    }

    @Override
    public int previousIndex() {
        return backing.previousIndex();
    }

    @Override
    public void remove() {
        backing.remove();
    }

    @Override
    public void set(Object element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void add(Object element) {
        throw new UnsupportedOperationException();
    }
}
