/*
 * Lets a thread collect writes in a private map over the shared store: start opens it, getMap
 * routes to it, and commit copies it in and closes it.
 */
package com.lanroto.impact.model;

import java.util.HashMap;
import java.util.Map;

public class DataMapBranch {

    private Map<DataObject.PK, DataObject> map;
    private final ThreadLocal<Map<DataObject.PK, DataObject>> threadsMap = new ThreadLocal<Map<DataObject.PK, DataObject>>();

    DataMapBranch(Map<DataObject.PK, DataObject> dataMap) {

        map = dataMap;
    }

    /**
     * Replaces any uncommitted branch on this thread.
     */
    public void start() {
        threadsMap.set(new HashMap<DataObject.PK, DataObject>());
    }

    public void commit() {
        Map<DataObject.PK, DataObject> map = threadsMap.get();
        if (map == null) {
            throw new IllegalStateException("No branch has been created for current thread");
        }
        // Commits serialize on the DataMap singleton.
        synchronized (DataMap.getInstance()) {
            this.map.putAll(map);
        }
        rollback();
    }

    public void rollback() {
        threadsMap.set(null);
    }

    // the current thread's branch map if one was started, otherwise the shared map
    Map<DataObject.PK, DataObject> getMap() {
        Map<DataObject.PK, DataObject> map = threadsMap.get();
        return (map == null) ? this.map : map;
    }
}
