/*
 * Wraps a list iterator so each element it yields goes through the owning list's mapper, which is
 * read from the owner on every call.
 */
package app.core;

import java.util.ListIterator;

public final class ListIteratorMapper extends MappingIterator {
    public final TransformingList owner;

    public ListIteratorMapper(TransformingList owner, ListIterator listIterator) {
        super(listIterator, 0);
        this.owner = owner;
    }

    @Override
    public final Object transform(Object element) {
        return this.owner.mapper.apply(element);
    }
}
