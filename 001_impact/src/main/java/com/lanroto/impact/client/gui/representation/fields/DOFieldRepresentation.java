/*
 * Describes how one field of a data object, possibly reached through a chain of reference fields,
 * is labelled, read, written, shown in a Swing control and compared. Every representation
 * registers itself in a static map under the type it is read from, and getFieldRepresentations
 * returns those entries in creation order. getFieldValue(Component, DataObject) pushes a value
 * into a control via getFieldOwner, doField and the subclass's setComponentValue.
 * setFieldValue(Component, DataObject) pulls it back. Sorting uses the subclass's compareValues.
 */
package com.lanroto.impact.client.gui.representation.fields;

import com.lanroto.impact.model.DOField;
import com.lanroto.impact.model.DOType;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.resources.ResourceFactory;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Hashtable;
import java.util.Map;

public abstract class DOFieldRepresentation implements Comparator<DataObject.PK>
{
    public static final DOFieldRepresentation[] EMPTY_ARRAY = new DOFieldRepresentation[]{};
    public String customName = null;
    public DOField doField;
    public DOField[] doPath;
    public boolean readOnly;
    protected String fullPathName = null;
    protected Object defaultValue = null;

    /**
     * Shared by all instances. addMeToDOType only appends, so constructing an equal representation
     * twice lists it twice.
     */
    protected static Map<DOType, ArrayList<DOFieldRepresentation>> htDOTypeFieldRepresentatins = new Hashtable<DOType, ArrayList<DOFieldRepresentation>>();

    public DOFieldRepresentation(DOField doField, DOField[] doPath, boolean readOnly)
    {
        this(null, doField, doPath, readOnly);
    }

    public DOFieldRepresentation(String customName, DOField doField, DOField[] doPath, boolean readOnly)
    {
        this.customName = customName;
        this.doField = doField;
        this.doPath = doPath;
        // Any non-empty path forces read-only. setFieldValue writes doField straight onto the
        // object it is given and does not follow the path.
        this.readOnly = (doPath != null && doPath.length > 0) ? true : readOnly;
        // Without a path, the representation is registered under the type that owns doField. If
        // doField is null, it is not registered at all.
        if (doPath == null || doPath.length == 0 || doField == null)
        {
            if (doField != null)
            {
                addMeToDOType(doField.getFieldOwnerDOType());
            }
        }
        else
        {
            // Builds the resource key from each path step's owner type name followed by the
            // field's full name. For example, steps owned by types A then B with field F give
            // "A.B." plus F's full name. The representation is registered under A, the type the
            // path starts from.
            fullPathName = "";
            for (DOField aDoPath : doPath)
            {
                fullPathName += aDoPath.getFieldOwnerDOType().getName() + ".";
            }
            fullPathName += doField.getFieldFullName();
            addMeToDOType(doPath[0].getFieldOwnerDOType());
        }
    }

    protected void addMeToDOType(DOType doType)
    {
        ArrayList<DOFieldRepresentation> alReps = htDOTypeFieldRepresentatins.get(doType);
        if (alReps == null)
        {
            alReps = new ArrayList<DOFieldRepresentation>();
            htDOTypeFieldRepresentatins.put(doType, alReps);
        }
        alReps.add(this);
    }

    public static DOFieldRepresentation[] getFieldRepresentations(String doName)
    {
        return getFieldRepresentations(DOType.getDOType(doName));
    }

    public static DOFieldRepresentation[] getFieldRepresentations(Class doClass)
    {
        return getFieldRepresentations(DOType.getDOType(doClass));
    }

    public static DOFieldRepresentation[] getFieldRepresentations(DOType doType)
    {
        if (doType == null)
        {
            return EMPTY_ARRAY;
        }
        ArrayList<DOFieldRepresentation> alReps = htDOTypeFieldRepresentatins.get(doType);
        if (alReps == null)
        {
            return EMPTY_ARRAY;
        }
        else
        {
            return alReps.toArray(new DOFieldRepresentation[alReps.size()]);
        }
    }

    public String getDefaultValueAsString()
    {
        return (String) defaultValue;
    }

    public DOField getDOField()
    {
        return doField;
    }

    public DOField[] getDOPath()
    {
        return doPath;
    }

    /**
     * Tries translations in order: customName, then fullPathName, then the field's full name. Each
     * lookup uses a null default so a missing key falls through to the next. If none is found, it
     * uses the raw customName, fullPathName or field name, and finally "NO NAME".
     */
    public String getCaption()
    {
        String caption = null;
        if (customName != null)
        {
            caption = ResourceFactory.getMessage(customName, null);
        }
        if (caption == null)
        {
            if (fullPathName != null)
            {
                caption = ResourceFactory.getMessage(fullPathName, null);
            }
            if (caption == null)
            {
                if (doField != null)
                {
                    caption = ResourceFactory.getMessage(doField.getFieldFullName(), null);
                }
                if (caption == null)
                {
                    if (customName != null)
                    {
                        caption = customName;
                    }
                    else if (fullPathName != null)
                    {
                        caption = fullPathName;
                    }
                    else if (doField != null)
                    {
                        caption = doField.getFieldFullName();
                    }
                    else
                    {
                        caption = "NO NAME";
                    }
                }
            }
        }
        return caption;
    }

    public boolean isReadOnly()
    {
        return readOnly;
    }

    /**
     * Walks doPath from the given object: each step reads a PK and loads the referenced object
     * from DataMap. Returns null as soon as a reference is null, and returns the object itself
     * when the path is empty. A null doPath throws NullPointerException here, which getFieldValue
     * turns into null.
     */
    protected DataObject getFieldOwner(DataObject dataObject) throws Exception
    {
        for (int i = 0; i < doPath.length && dataObject != null; i++)
        {
            DataObject.PK objId = (DataObject.PK) doPath[i].getFieldValue(dataObject);
            if (objId != null)
            {
                dataObject = DataMap.getInstance().get(objId);
            }
            else
            {
                return null;
            }
        }
        return dataObject;
    }

    public Object getFieldValue(DataObject.PK pk)
    {
        return getFieldValue(DataMap.getInstance().get(pk));
    }

    /**
     * Any exception from the path walk or the field read is printed and null is returned, so
     * callers cannot tell a failure from a null value.
     */
    public Object getFieldValue(DataObject dataObject)
    {
        try
        {
            dataObject = getFieldOwner(dataObject);
            return doField.getFieldValue(dataObject);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    public void setFieldValue(DataObject.PK pk, Object fieldData)
    {
        setFieldValue(DataMap.getInstance().get(pk), fieldData);
    }

    /**
     * Writes on the given object directly, without following doPath.
     */
    public void setFieldValue(DataObject dataObject, Object fieldData)
    {
        doField.setFieldValue(dataObject, fieldData);
    }

    public void setEnabled(Component component, boolean isEnabled)
    {
        component.setEnabled(isEnabled);
    }

    /**
     * The default disables the control rather than toggling editability; subclasses override this
     * where editability differs from enablement.
     */
    public void setEditable(Component component, boolean isEditable)
    {
        component.setEnabled(isEditable);
    }

    public abstract Class getFieldClass();

    public abstract Component getFieldControl();

    public Component getSearchFieldControl() {
        return getFieldControl();
    }

    /**
     * Despite its name, this copies the object's value into the control.
     */
    public void getFieldValue(Component component, DataObject dataObject)
    {
        setComponentValue(component, getFieldValue(dataObject));
    }

    /**
     * Reads the control and writes its value onto the object.
     */
    public void setFieldValue(Component component, DataObject dataObject)
    {
        setFieldValue(dataObject, getComponentValue(component));
    }

    public abstract Object getComponentValue(Component component);

    public abstract void setComponentValue(Component component, Object value);

    /**
     * Comparator over primary keys. Each comparison loads both objects through DataMap, reads
     * their field values and passes them to compareValues.
     */
    public int compare(DataObject.PK pk1, DataObject.PK pk2)
    {
        return compareDataObjects(pk1, pk2);
    }

    public int compareDataObjects(DataObject.PK pk1, DataObject.PK pk2)
    {
        return compareValues(getFieldValue(pk1), getFieldValue(pk2));
    }

    public int compareDataObjectValue(DataObject dataObject, Object value)
    {
        return compareValues(getFieldValue(dataObject), value);
    }

    public abstract int compareValues(Object v1, Object v2);
}
