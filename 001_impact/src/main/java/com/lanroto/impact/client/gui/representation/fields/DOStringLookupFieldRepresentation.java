/*
 * Shows an integer-keyed field as the display string that a lookup source maps its key to. It
 * copies another representation's name, field, path and read-only flag.
 */
package com.lanroto.impact.client.gui.representation.fields;

import com.lanroto.impact.model.DataObject;

public class DOStringLookupFieldRepresentation extends DOStringFieldRepresentation {
    LookupDataSource lookupDataSource = null;

    public DOStringLookupFieldRepresentation(DOFieldRepresentation fieldRepresentation, LookupDataSource lds) {
        super(fieldRepresentation.customName, fieldRepresentation.doField, fieldRepresentation.doPath, fieldRepresentation.readOnly);
        this.lookupDataSource = lds;
    }

    @Override
    public Object getFieldValue(DataObject obj) {
        try {
            // The stored value is cast to Integer, turned into an index and looked up in the
            // values array. Any exception gives an empty string. With StaticLookupDataSource, for
            // example, an unknown key gives index -1, which throws and so also yields "".
            final int index = lookupDataSource.getIndex((Integer) super.getFieldValue(obj));
            return lookupDataSource.getValues()[index];
        } catch (Exception e) {
            return "";
        }
    }
}
