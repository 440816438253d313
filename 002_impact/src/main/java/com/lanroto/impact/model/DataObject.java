/*
 * Base for the model's records: each holds a primary key and exposes its DOType through its
 * subclass. Keys are equal and hash by exact class plus key value, so keys of different subclasses
 * that hold the same value are never equal. Temporary keys are drawn from a single counter shared
 * by every key class.
 */
package com.lanroto.impact.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class DataObject implements Serializable, Cloneable {
  public static class PK implements Serializable, Comparable {
    static final long serialVersionUID = 8744827416748123788L;
    public static final transient List<PK> EMPTY_LIST = Collections.unmodifiableList(new ArrayList());
    /**
     * Static and shared by all PK subclasses, so temporary values are unique across the whole
     * process and not only within one class.
     */
    private static final AtomicInteger TEMPORARY_KEYS = new AtomicInteger();
    protected Comparable keyValue;
    protected boolean temporary;

    protected PK() {
    }

    protected PK(boolean isTemporary) {
      this.temporary = isTemporary;
      // The temporary key is a distinct negative Integer, so temporary PKs of one class are never
      // equal to each other.
      this.keyValue = TEMPORARY_KEYS.decrementAndGet();
    }

    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null) return false;
      // Exact class comparison rather than instanceof keeps a ConfigurationProfileDO key with
      // value 5 unequal to any other type's key with value 5.
      if (getClass() != o.getClass()) return false;
      PK pk = (PK) o;
      if (keyValue != null ? !keyValue.equals(pk.keyValue) : pk.keyValue != null) return false;
      return true;
    }

    public int hashCode() {
      return keyValue != null ? keyValue.hashCode() : 0;
    }

    public Object getKeyValue() {
      return keyValue;
    }

    public String toString() {
      return String.valueOf(keyValue);
    }

    /**
     * Both key values must be non-null and mutually comparable; two temporary keys order by
     * counter value, so -3 sorts before -1; any non-PK argument gives -1.
     */
    public int compareTo(Object o) {
      if (o instanceof PK) {
        return keyValue.compareTo(((PK)o).keyValue);
      }
      return -1;
    }

    public boolean isTemporary() {
      return temporary;
    }
  }

  static final long serialVersionUID = 8888585807603013047L;

  /**
   * Package-private so subclasses in this package assign it directly.
   */
  PK pk;

  protected DataObject() {
  }

  /**
   * Afterwards getPK returns null, and DataTransferMap.put would store the object under a null
   * key.
   */
  public void nullifyPK() {
    this.pk = null;
  }

  abstract public void validate() throws ModelValidatorException;

  abstract public DOType type();

  abstract public Object representation();

  /**
   * Returns a shallow copy of this object, or null if cloning fails.
   */
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      e.printStackTrace();
    }
    return null;
  }

  public PK getPK() {
    return pk;
  }

  /**
   * None by default; subclasses override this to list the keys they refer to.
   */
  public List<? extends PK> getDependentPKs() {
    return PK.EMPTY_LIST;
  }

  public List<? extends PK> getPKsToRefresh() {
    return PK.EMPTY_LIST;

   }

}
