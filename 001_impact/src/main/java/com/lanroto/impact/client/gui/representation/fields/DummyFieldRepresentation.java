/*
 * A placeholder column that has no data-object field and no editor, identified only by its id. All
 * value methods do nothing, return null or compare as equal. Equality and hashing use the id, so
 * two placeholders with the same id count as one.
 */
package com.lanroto.impact.client.gui.representation.fields;

import com.lanroto.impact.model.DOField;
import com.lanroto.impact.model.DataObject;

import java.awt.Component;

public class DummyFieldRepresentation extends DOFieldRepresentation {
    private String id;

    public DummyFieldRepresentation(String id) {
        // Passes the id as the display name, a null field and an empty path.
        super(id, null, DOField.EMPTY_ARRAY, false);
        this.id = id;
    }

    public Class getFieldClass() {
        return Object.class;
    }

    public Component getFieldControl() {
        // Callers must not ask a placeholder for an editor; doing so throws IllegalStateException.
        throw new IllegalStateException("Dummy fields has no related controls");
    }

    /**
     * These overloads take a component and a data object and do nothing, so no value moves in
     * either direction.
     */
    public void getFieldValue(Component component, DataObject dataObject) {
        //    do nothing
    }

    public void setFieldValue(Component component, DataObject dataObject) {
        //    do nothing
    }

    public Object getComponentValue(Component component) {
        return null;
    }

    public void setComponentValue(Component component, Object value) {
    }

    /**
     * Every pair compares as equal, so sorting on this column keeps the existing order only if the
     * sort is stable.
     */
    public int compareValues(Object v1, Object v2) {
        return 0;
    }


    /**
     * Matches any other placeholder with an equal id, whether or not it is the same instance.
     */
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DummyFieldRepresentation)) return false;

        final DummyFieldRepresentation dummyFieldRepresentation = (DummyFieldRepresentation) o;

        return id.equals(dummyFieldRepresentation.id);
    }

    public int hashCode() {
        return id.hashCode();
    }


}
