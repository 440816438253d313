package com.lanroto.impact.model;

import java.io.Serializable;

/**
 * Data transfer map carrying an array of field values.
 */

public class FieldsTransferObject extends DataTransferMap {
    
    private Serializable[] fieldValues;
    
    /**
     * Leaves fieldValues null until setFieldValues is called.
     */
    public FieldsTransferObject() {
    }
    
    /**
     * Class constructor assigns fieldValues
     * 
     * @param fieldValues to set to corresponding value
     */    
    public FieldsTransferObject(Serializable[] fieldValues) {
        this.fieldValues = fieldValues;
    }
    
    /**
     * Returns field values
     * 
     * @return fieldValues
     */
    public Serializable[] getFieldValues() {
        // The stored array itself is returned, not a copy, so writes to it change this object's
        // values.
        return this.fieldValues;
    }
    
    /**
     * Sets field values
     * 
     * @param fieldValues to set
     */    
    public void setFieldValues(Serializable[] fieldValues) {
        this.fieldValues = fieldValues;
    }
}
