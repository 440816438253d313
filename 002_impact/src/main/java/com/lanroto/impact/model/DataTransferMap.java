/*
 * A HashMap from primary key to data object that also records which keys were asked for. Lookups
 * rely on PK equality, that is exact key class plus value. getExpectedPk and getExpectedDataObject
 * serve the single-key case, and getExpectedPks serves the general one.
 */
package com.lanroto.impact.model;

import com.lanroto.impact.util.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataTransferMap extends HashMap {
  static final long serialVersionUID = -2670303307816884107L;
  public static final DataTransferMap EMPTY_DATA_TRANSFER_MAP = new DataTransferMap();

  private List<? extends DataObject.PK> expectedPks;

  public DataTransferMap(int initialCapacity, float loadFactor) {
    super(initialCapacity, loadFactor);
  }

  public DataTransferMap(int initialCapacity) {
    super(initialCapacity);
  }

  public DataTransferMap() {
    super();
  }

  public DataTransferMap(DataTransferMap m) {
    super(m);
  }

  /**
   * A null object leaves the map empty, with no expected keys.
   */
  public DataTransferMap(DataObject dataObject) {
    if (dataObject != null) {
      put(dataObject);
      setExpectedPk(dataObject.getPK());
    }

  }

  /**
   * Stores the object under its own current key and returns the object previously held there, or
   * null.
   */
  public DataObject put(DataObject dataObject) {
    if (dataObject != null) {
      return (DataObject)put(dataObject.getPK(), dataObject);
    }
    return null;
  }

  public DataObject get(DataObject.PK pk) {
    return (DataObject) super.get(pk);
  }

  @SuppressWarnings("unchecked")
  public <T extends DataObject.PK> List<T> getExpectedPks() {
    return (List<T>) expectedPks;
  }

  /**
   * Gets the asked dataobject. Only applicable when asked for single dataobject - use getExpectedPks() otherwise
   */
  public DataObject getExpectedDataObject() {
    // Throws unless exactly one key is expected, and can still return null when that key is
    // expected but no object was stored for it.
    DataObject.PK pk = getExpectedPk();
    if (pk == null) {
      throw new IllegalStateException("Expected dataobject not found");
    }
    return get(pk);
  }

  /**
   * Gets the asked PK. Only applicable when asked for single dataobject. Otherwise returns null.
   */
  public DataObject.PK getExpectedPk() {
    // For example, expected [a] gives a, while [a, b], an empty list or an unset list all give
    // null.
    if (expectedPks != null && expectedPks.size() == 1) {
      return expectedPks.iterator().next();
    }
    return null;
  }


  /**
   * A null key gives the list [null], which getExpectedPk then returns as null, the same as no
   * expectation.
   */
  public void setExpectedPk(DataObject.PK taggedPk) {
    List<DataObject.PK> pks = new ArrayList<DataObject.PK>();
    pks.add(taggedPk);
    this.expectedPks = pks;
  }

  /**
   * Keeps the given list by reference, so later changes to it change the expected keys.
   */
  public void setExpectedPks(List<? extends DataObject.PK> expectedPks) {
    this.expectedPks = expectedPks;
  }

  public void setExpectedPks(DataObject.PK[] expectedPks) {
    this.expectedPks = CollectionUtils.createList(expectedPks);
  }

  /**
   * Put the object into the Map and flag it as expected.
   */
  public void setExpectedDataObject(DataObject dataObject) {
    // No null check: a null object passes through put but fails at getPK.
    put(dataObject);
    setExpectedPk(dataObject.getPK());
  }
}
