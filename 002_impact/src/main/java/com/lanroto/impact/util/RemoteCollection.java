/*
 * Presents the children of a host DataObject as a Collection of primary keys. The key list is
 * fetched from a DataProvider on first access and then kept in memory. Apart from clear, which is
 * rejected, the Collection methods delegate to the list returned by getEntries, so the first call
 * of any of them triggers that load unless keys were passed to the constructor. While loadObjects
 * is true, iteration also asks the provider to load full objects for a batch of up to pageSize
 * keys whenever the current key is reported unloaded.
 */
package com.lanroto.impact.util;

import com.lanroto.impact.model.DataObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.logging.Logger;

/**
 * Collection that operates with collection of objects. If loadObjects is set
 * to true, then the collection loads the objects' fields while its iterator
 * is used. Page size allows to load specified number of objects while
 * iterating
 */
public class RemoteCollection<E extends DataObject.PK> implements Collection<E>, Serializable, Cloneable
{

    public static final Logger LOGGER = Logger.getLogger(RemoteCollection.class.getName());

    /**
     * Page size of multiple object load
     */
    protected int pageSize;

    protected int currentPage;

    protected boolean lastPage;

    /**
     * Not serialized; getDataProvider refills it from DataProviderFactory whenever it is null,
     * including after deserialization.
     */
    private transient DataProvider dataProvider;

    /**
     * Collection entries. Will be intialised to empty list if entities not
     * found
     */
    protected List<E> entries;

    /**
     * Default page size of multiple object load
     */
    protected static final int DEFAULT_PAGE_SIZE = 40;

    /**
     * Entity which owns collection
     */
    protected DataObject hostObject;

    /**
     * Collection's objects class
     */
    protected Class collectionClass;

    private static final long serialVersionUID = 6466976062794461991L;

    /**
     * Additional parameters for entity load
     */
    protected Object[] loadParams;

    /**
     * Flag indicating whether object should be loaded while iterating
     */
    protected boolean loadObjects = true;

    /**
     * Uses DEFAULT_PAGE_SIZE (40); the keys are fetched later, on the first getEntries call.
     */
    public RemoteCollection(DataObject hostObject, Class collectionClass)
    {
        this(hostObject, collectionClass, DEFAULT_PAGE_SIZE);
    }

    /**
     * Leaves entries null so the first getEntries call loads them. A null pageSize throws
     * NullPointerException when unboxed. pageSize must be positive, because getPageStart uses it
     * as a modulus.
     */
    public RemoteCollection(DataObject hostObject, Class collectionClass,
                            Integer pageSize)
    {
        this.hostObject = hostObject;
        this.collectionClass = collectionClass;
        this.pageSize = pageSize;
    }

    public RemoteCollection(DataObject hostObject,
                            Collection<? extends DataObject.PK> pks, Class collectionClass)
    {
        this(hostObject, pks, collectionClass, DEFAULT_PAGE_SIZE);
    }

    public RemoteCollection(DataObject hostObject,
                            Collection<? extends DataObject.PK> pks, Class collectionClass,
                            Integer pageSize)
    {
        this(hostObject, collectionClass, pageSize);
        // Copies the given keys into a new ArrayList owned by this instance, so entries is
        // non-null and no load from the provider happens. The cast is unchecked, so key types are
        // not verified here, and a null pks throws NullPointerException.
        this.entries = new ArrayList<E>((Collection<E>) pks);
    }

    public RemoteCollection(RemoteCollection remoteCollection)
    {
        // Reads the source's keys through getEntries, which forces the source to load them if it
        // has not. The page size returns to the default, and loadParams and loadObjects are not
        // carried over.
        this(remoteCollection.hostObject, remoteCollection.getEntries(), remoteCollection.collectionClass);
    }

    /**
     * Passed to loadChildren on the first getEntries call; setting them after the keys are loaded
     * has no effect.
     */
    public void setLoadParams(Object... loadParams)
    {
        this.loadParams = loadParams;
    }

    /**
     * When false, iteration returns keys without asking the provider to load their objects.
     */
    public void setLoadObjects(boolean loadObjects)
    {
        this.loadObjects = loadObjects;
    }

    protected DataProvider getDataProvider()
    {
        if (dataProvider == null)
            dataProvider = DataProviderFactory.getDataLoader();

        return dataProvider;
    }

    protected List<E> getEntries()
    {
        // Loads the children of hostObject lazily, once. A null result is replaced by a new
        // empty list owned by this instance.
        if (entries == null)
        {
            // hostObject must be non-null here; loadParams may still be null if setLoadParams was
            // never called.
            Collection<E> entriesList = getDataProvider().loadChildren(hostObject.getPK(), collectionClass, loadParams);
            if (entriesList == null)
                entries = new ArrayList<E>();
            else
                entries = new ArrayList<E>(entriesList);

        }

        return entries;
    }

    public int size()
    {
        return getEntries().size();
    }

    public boolean isEmpty()
    {
        return size() == 0;
    }

    public boolean contains(Object object)
    {

        return getEntries().contains(object);
    }

    /**
     * Each call returns a new iterator starting at index 0. It reads the shared entries list on
     * every step and makes no modification check.
     */
    public Iterator<E> iterator()
    {
        return new SmartIterator();
    }

    public Object[] toArray()
    {
        return getEntries().toArray();
    }

    public <T> T[] toArray(T[] array)
    {
        return getEntries().toArray(array);
    }

    public boolean add(E object)
    {
        return getEntries().add(object);
    }

    public boolean remove(Object object)
    {
        return getEntries().remove(object);
    }

    public boolean containsAll(Collection<?> collection)
    {
        return getEntries().containsAll(collection);
    }

    public boolean addAll(Collection<? extends E> collection)
    {
        return getEntries().addAll(collection);
    }

    public boolean removeAll(Collection<?> collection)
    {
        return getEntries().removeAll(collection);
    }

    public boolean retainAll(Collection<?> collection)
    {
        return getEntries().retainAll(collection);
    }

    /**
     * Rejected, although removeAll and retainAll can still empty the entries.
     */
    public void clear()
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Rounds position down to a multiple of pageSize. For example, pageSize 40 and position 85
     * give 85 - 5 = 80; RemoteList uses this to align its page loads.
     */
    protected int getPageStart(int position)
    {
        return position - (position % pageSize);
    }

    class SmartIterator implements Iterator<E>
    {

        /**
         * Index of the next entry to return; starts at 0.
         */
        private int cursor;

        public boolean hasNext()
        {
            // size() goes through getEntries, so the first hasNext call loads the keys and makes
            // entries non-null for next.
            return cursor < RemoteCollection.this.size();
        }

        public E next()
        {
            if (!hasNext())
                throw new NoSuchElementException();

            // Loads only when the current key is reported unloaded, and the batch starts at the
            // cursor itself, not at a page boundary.
            if (RemoteCollection.this.loadObjects && !RemoteCollection.this.getDataProvider().isObjectsLoaded(RemoteCollection.this.entries.get(cursor)))
            {
                int e;
                // End of the batch before clamping. For example, cursor 70, pageSize 40 and size
                // 100 give e = 110, which is clamped to 100, so subList(70, 100) stays in range.
                e = cursor + RemoteCollection.this.pageSize;

                LOGGER.finest("Load object for " + collectionClass.getName() + " s:" + cursor + " e:" + e);

                RemoteCollection.this.getDataProvider().loadObjects(RemoteCollection.this.entries.subList(cursor, e < RemoteCollection.this.size() ? e : RemoteCollection.this.size()), collectionClass);
            }
            // Reads from the in-memory list after any batch load and advances the cursor.
            return RemoteCollection.this.entries.get(cursor++);
        }

        public void remove()
        {
            // Removal through the iterator is rejected; remove(Object) on the collection still
            // works.
            throw new UnsupportedOperationException();
        }

    }
}
