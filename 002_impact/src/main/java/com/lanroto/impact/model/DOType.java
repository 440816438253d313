/*
 * Registers each data-object type once in three static maps keyed by name, class and key class,
 * and holds the type's field table and an arbitrary representation object. The maps are plain
 * static HashMaps shared by all callers.
 */
package com.lanroto.impact.model;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class DOType {
  private static Map htDONames = new HashMap();
  private static Map htDOClasses = new HashMap();
  private static Map htDOPKClasses = new HashMap();

  private String doName;
  private Class doClass;
  private Class doPKClass;
  private Object doRepresentation;
  private Map htDOFieldNames = new HashMap();

  /**
   * Registers itself in all three maps; a later type with the same name or key class overwrites
   * the earlier entry in that map.
   */
  private DOType( String doName, Class doClass, Class doPKClass) {
    this.doName = doName;
    this.doClass = doClass;
    this.doPKClass = doPKClass;
    htDONames.put(doName, this);
    htDOClasses.put(doClass, this);
    htDOPKClasses.put(doPKClass, this);
  }

  public void setRepresentation(Object doRepresentation) {
    this.doRepresentation = doRepresentation;
  }

  public Object getRepresentation() {
    return doRepresentation;
  }

  /**
   * A field with an existing name replaces the earlier one.
   */
  public void addField(DOField doField) {
    htDOFieldNames.put(doField.getFieldName(), doField);
  }

  public DOField getDOField(String name) {
    return (DOField) htDOFieldNames.get(name);
  }

  public Class getDOPKClass() {
    return this.doPKClass;
  }

  /**
   * Returns the map's live values view, so later addField calls show up in it.
   */
  public Collection doFields() {
    return htDOFieldNames.values();
  }

  public String getName() {
    return doName;
  }

  public Class getDOClass() {
    return doClass;
  }

  public String toString() {
    return doName;
  }

  /**
   * Deduplicates by class only: a second call for the same class returns the first instance and
   * ignores the new name and key class.
   */
  public static DOType createDOType(String doName, Class doClass, Class doPKClass) {
    DOType doType = getDOType(doClass);
    if (doType == null)
      doType = new DOType(doName, doClass, doPKClass);

    return doType;
  }

  public static DOType getDOType(String doName) {
    return (DOType)htDONames.get(doName);
  }

  public static DOType getDOType(Class doClass) {
    return (DOType)htDOClasses.get(doClass);
  }

  public static DOType getDOType4PKClass(Class doPKClass) {
    return (DOType)htDOPKClasses.get(doPKClass);
  }

  public static Collection doTypes() {
    return htDONames.values();
  }
}
