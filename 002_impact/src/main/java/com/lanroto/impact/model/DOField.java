/*
 * Describes one named property of a data-object type and reads or writes it on instances by
 * reflecting the public get<Name> and set<Name> methods. createDOField creates each field once per
 * type and name and registers it in the owning DOType.
 */
package com.lanroto.impact.model;

import java.lang.reflect.Method;

public class DOField {
  public static final DOField[] EMPTY_ARRAY = new DOField[0];

  private DOType fieldOwnerDOType;
  private String fieldName;
  private Class fieldClass;
  private Method doGetter;
  private Method doSetter;

  /**
   * The setter is looked up first, with exactly fieldClass as its parameter type; if it is missing
   * the getter lookup is skipped too, the exception is only printed, and later get/set calls fail
   * inside their own try blocks.
   */
  protected DOField( DOType fieldOwnerDOType, String fieldName, Class fieldClass ) {
    // get the getter and setter

    this.fieldOwnerDOType = fieldOwnerDOType;
    this.fieldName = fieldName;
    this.fieldClass = fieldClass;
    try {
      this.doSetter = fieldOwnerDOType.getDOClass().getMethod("set" + fieldName, new Class[] {fieldClass});
      this.doGetter = fieldOwnerDOType.getDOClass().getMethod("get" + fieldName, new Class[] {});
    } catch (NoSuchMethodException e) {
      e.printStackTrace();
    }
  }

  /**
   * Deduplicates by name within the type; on a repeat call the existing field is returned and the
   * new fieldClass is ignored.
   */
  public static DOField createDOField(DOType fieldOwnerDOType, String fieldName, Class fieldClass) {
    DOField doField = fieldOwnerDOType.getDOField(fieldName);
    if (doField == null) {
      doField = new DOField(fieldOwnerDOType, fieldName, fieldClass);
      fieldOwnerDOType.addField(doField);
    }
    return doField;
  }

  public DOType getFieldOwnerDOType() {
    return fieldOwnerDOType;
  }

  public Class getFieldClass() {
    return fieldClass;
  }

  public String getFieldName() {
    return this.fieldName;
  }

  public String getFieldFullName() {
    return String.valueOf(fieldOwnerDOType) + "." + fieldName;
  }

  public boolean isArray() {
    return this.fieldClass.isArray();
  }

  /**
   * A null object gives null, and so does any reflection failure, after printing it, so null does
   * not distinguish an unset value from a failed call.
   */
  public Object getFieldValue(DataObject dataObject) {
    if (dataObject == null)
      return null;
    try {
      return doGetter.invoke(dataObject, new Object[] {});
    } catch (Exception e) {
      e.printStackTrace();
      System.err.println("Method: " + this.doGetter + " Object: " + dataObject );
    }
    return null;
  }

  /**
   * Failures, including a null dataObject, are printed and swallowed, so the caller gets no sign
   * that the value was not set.
   */
  public void setFieldValue(DataObject dataObject, Object fieldData) {
    try {
      doSetter.invoke(dataObject, new Object[] {fieldData});
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public String toString() {
    return getFieldFullName();
  }
}
