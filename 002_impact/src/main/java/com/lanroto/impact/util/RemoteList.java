/*
 * Adds positional access to the lazily loaded key collection, loading full objects in page-aligned
 * blocks. get and SmartListIterator.next check whether the requested key is loaded and, if it is
 * not, ask the DataProvider to load the pageSize-aligned block that contains it, clamped to the
 * list size. previous goes through get, so backward traversal loads pages the same way. set,
 * remove, indexOf, lastIndexOf and subList work on the cached keys without triggering object
 * loads.
 */
package com.lanroto.impact.util;

import com.lanroto.impact.model.DataObject;

import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;
import java.util.logging.Logger;

/**
 * List that operates with list of objects and loads them page by page when
 * they are accessed. Adding by index and removing through the iterator are
 * unsupported.
 * 
 * @param <T> entry type
 */
public class RemoteList<T extends DataObject.PK> extends RemoteCollection<T> implements List<T>
{

    public static final Logger LOGGER = Logger.getLogger(RemoteList.class.getName());

    public RemoteList(DataObject hostObject, Class collectionClass)
    {
        super(hostObject, collectionClass);
    }

    public RemoteList(DataObject hostObject, Class collectionClass, int pageSize)
    {
        super(hostObject, collectionClass, pageSize);
    }

    public RemoteList(DataObject hostObject,
                      Collection<? extends DataObject.PK> pks, Class collectionClass)
    {
        super(hostObject, pks, collectionClass);
    }

    public RemoteList(DataObject hostObject, Class collectionClass,
                      Integer pageSize)
    {
        super(hostObject, collectionClass, pageSize);
    }

    public RemoteList(DataObject hostObject,
                      Collection<? extends DataObject.PK> pks,
                      Class collectionClass, Integer pageSize)
    {
        super(hostObject, pks, collectionClass, pageSize);
    }

    /**
     * Goes through the superclass copy constructor, so the page size returns to the default.
     */
    public RemoteList(RemoteCollection collection)
    {
        super(collection);
    }

    /**
     * Ignores its arguments and returns false without changing the list.
     */
    public boolean addAll(int i, Collection<? extends T> tts)
    {
        return false;
    }

    public T get(int index)
    {
        // The bounds check goes through size(), which also loads the keys on first use.
        if (index < 0 || index >= size())
            throw new IndexOutOfBoundsException();

        if (loadObjects && !getDataProvider().isObjectsLoaded(getEntries().get(index)))
        {
            int s = getPageStart(index);
            int e;
            // For example, pageSize 40, size 100 and index 85 give s = 80 and e = min(120, 100) =
            // 100, so keys 80 to 99 are loaded together.
            e = s + pageSize < size() ? s + pageSize : size();

            LOGGER.finest("Load object for " + collectionClass.getName() + " s:" + s + " e:" + e);

            getDataProvider().loadObjects(getEntries().subList(s, e), collectionClass);
        }
        return getEntries().get(index);
    }

    public T set(int index, T element)
    {
        // Replaces the key in the cached list without loading; an out-of-range index makes the
        // ArrayList throw.
        return getEntries().set(index, element);
    }

    public void add(int index, T element)
    {
        // Insertion by position is rejected, which also makes SmartListIterator.add fail.
        throw new UnsupportedOperationException();
    }

    public T remove(int index)
    {
        // Removes only from the cached list. Open SmartListIterators see the size drop and throw
        // ConcurrentModificationException on their next checked step.
        return getEntries().remove(index);
    }

    public int indexOf(Object o)
    {
        return getEntries().indexOf(o);
    }

    public int lastIndexOf(Object o)
    {
        return getEntries().lastIndexOf(o);
    }

    public ListIterator<T> listIterator()
    {
        return listIterator(0);
    }

    public ListIterator<T> listIterator(int index)
    {
        // index may equal size, which places the cursor after the last element.
        if (index < 0 || index > size())
            throw new IndexOutOfBoundsException("Index: " + index);
        return new SmartListIterator(index);
    }

    public List<T> subList(int fromIndex, int toIndex)
    {
        // Returns a view of the cached ArrayList; reading through it does not trigger object
        // loading.
        return getEntries().subList(fromIndex, toIndex);
    }

    private class SmartListIterator implements ListIterator<T>
    {

        /**
         * Position of the element that next() would return.
         */
        int cursor;
        /**
         * Index of the element last returned by next or previous, or -1 while set is not allowed.
         */
        int lastRet = -1;

        public SmartListIterator(int startIndex)
        {
            this.cursor = startIndex;
        }

        /**
         * Captured when the iterator is built, because field initialisers run before the
         * constructor body. Only a change in size counts as modification, so replacing elements is
         * not detected.
         */
        int expectedModCount = size();

        final void checkForComodification()
        {
            if (size() != expectedModCount)
                throw new ConcurrentModificationException();
        }

        public boolean hasNext()
        {
            return cursor != size();
        }

        public T next()
        {
            checkForComodification();
            if (hasNext())
            {
                if (loadObjects && !getDataProvider().isObjectsLoaded(getEntries().get(cursor)))
                {
                    int s = getPageStart(cursor);
                    int e;
                    // Uses the same page alignment as get. For example, cursor 45 with pageSize 40
                    // and size 100 loads subList(40, 80).
                    e = s + pageSize < size() ? s + pageSize : size();

                    LOGGER.finest("Load object for " + collectionClass.getName() + " s:" + s + " e:" + e);
                    getDataProvider().loadObjects(getEntries().subList(s, e), collectionClass);
                }
                lastRet = cursor;
                // Reads the entries field directly; hasNext has already populated it by calling
                // size().
                return entries.get(cursor++);
            }
            else
            {
                checkForComodification();
                throw new NoSuchElementException();
            }
        }

        public boolean hasPrevious()
        {
            return cursor != 0;
        }

        public T previous()
        {
            checkForComodification();
            try
            {
                int i = cursor - 1;
                // Going through get bounds-checks the index and loads its page. At cursor 0, i is
                // -1, so get throws IndexOutOfBoundsException, which is turned into
                // NoSuchElementException.
                T previous = RemoteList.this.get(i);
                // After previous, next returns the same element again, and set targets that
                // element.
                cursor = lastRet = i;
                return previous;
            } catch (IndexOutOfBoundsException e)
            {
                checkForComodification();
                throw new NoSuchElementException();
            }
        }

        public int nextIndex()
        {
            return cursor;
        }

        public int previousIndex()
        {
            return cursor - 1;
        }

        public void remove()
        {
            throw new UnsupportedOperationException();
        }

        public void set(T o)
        {
            // Requires a prior next or previous. lastRet is not reset after set, so repeated set
            // calls overwrite the same index.
            if (lastRet == -1)
                throw new IllegalStateException();
            checkForComodification();

            try
            {
                RemoteList.this.set(lastRet, o);
                expectedModCount = size();
            } catch (IndexOutOfBoundsException e)
            {
                throw new ConcurrentModificationException();
            }
        }

        public void add(T o)
        {
            checkForComodification();

            try
            {
                // RemoteList.add(int, T) throws UnsupportedOperationException, which this catch
                // does not handle, so that exception propagates to the caller.
                RemoteList.this.add(cursor++, o);
                lastRet = -1;
                expectedModCount = size();
            } catch (IndexOutOfBoundsException e)
            {
                throw new ConcurrentModificationException();
            }
        }
    }
}
