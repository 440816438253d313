/*
 * Read-only string representation with no field or path whose value comes from the subclass's
 * calculate method. It keeps the controls inherited from DOStringFieldRepresentation.
 */
package com.lanroto.impact.client.gui.representation.fields;

import com.lanroto.impact.model.DOField;
import com.lanroto.impact.model.DataObject;

public abstract class DOCalculableStringFieldRepresentation extends DOStringFieldRepresentation
{
    public DOCalculableStringFieldRepresentation(String customName)
    {
        super(customName, null, new DOField[]{}, true);
    }

    public abstract String calculate(DataObject dataObject);

    public Object getFieldValue(DataObject dataObject)
    {
        return calculate(dataObject);
    }
}
