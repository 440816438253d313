/*
 * Callback contract a form uses to tell its registered listeners about selection, data, structure
 * and modification-state changes.
 */
package com.lanroto.impact.client.gui.representation.forms;

import com.lanroto.impact.model.DataObject;

import java.util.Collection;

public interface DataChangeListener
{
    void selectionChanged(final Collection<? extends DataObject.PK> doKeys);
    
    void dataChanged(final Collection<? extends DataObject.PK> dos);
    
    void dataStructureChanged(final Collection<? extends DataObject.PK> dos);
    
    void dataModificationStateChanged(final boolean wasModified);
}
