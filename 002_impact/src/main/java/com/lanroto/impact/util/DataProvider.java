package com.lanroto.impact.util;

import com.lanroto.impact.model.DataObject;

import java.util.Collection;

/**
 * Loads the keys and objects behind a RemoteCollection.
 */
public interface DataProvider {

    /**
     * @return the keys of the children of class childClass that belong to parent
     */
    <P extends DataObject.PK, K extends DataObject.PK> Collection<K> loadChildren(P parent, Class<K> childClass, Object... params);

    /**
     * Loads the objects of the given keys.
     */
    <V extends DataObject, K extends DataObject.PK> Collection<V> loadObjects(Collection<K> keys, Class<K> collectionClass);

    /**
     * @return true if the objects of all the given keys are already loaded
     */
    <K extends DataObject.PK> boolean isObjectsLoaded(K... keys);
}
