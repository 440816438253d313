package com.lanroto.impact.util;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A list made of the lists added to it. Each added list is kept as a copy made by
 * CollectionUtils.cloneCollection, so a RemoteList part still loads its objects a page at a time
 * when get is called, and changes made here never reach the caller's list. Single elements are
 * appended to a plain list at the end.
 */
public class AggregateList<E> extends AbstractList<E> implements Serializable {

    private static final long serialVersionUID = -4706259519839540918L;

    private final List<List<E>> parts = new ArrayList<List<E>>();

    public AggregateList() {
    }

    public AggregateList(List<? extends E> list) {
        addAll(list);
    }

    @SuppressWarnings("unchecked")
    public boolean addAll(Collection<? extends E> c) {
        parts.add(c instanceof List ? (List<E>) CollectionUtils.cloneCollection((Collection<E>) c) : new ArrayList<E>(c));
        modCount++;
        return !c.isEmpty();
    }

    /**
     * Only appending is supported.
     */
    public void add(int index, E element) {
        if (index != size()) {
            throw new UnsupportedOperationException();
        }
        if (parts.isEmpty() || !(parts.get(parts.size() - 1) instanceof ArrayList)) {
            parts.add(new ArrayList<E>());
        }
        parts.get(parts.size() - 1).add(element);
        modCount++;
    }

    public E get(int index) {
        return at(index, 0, null);
    }

    public E set(int index, E element) {
        return at(index, 1, element);
    }

    public E remove(int index) {
        modCount++;
        return at(index, 2, null);
    }

    /**
     * Gets (op 0), sets (op 1) or removes (op 2) the element at index in the part that holds it.
     */
    private E at(int index, int op, E element) {
        if (index >= 0) {
            for (List<E> part : parts) {
                if (index < part.size()) {
                    return op == 0 ? part.get(index) : op == 1 ? part.set(index, element) : part.remove(index);
                }
                index -= part.size();
            }
        }
        throw new IndexOutOfBoundsException();
    }

    public int size() {
        int size = 0;
        for (List<E> part : parts) {
            size += part.size();
        }
        return size;
    }
}
