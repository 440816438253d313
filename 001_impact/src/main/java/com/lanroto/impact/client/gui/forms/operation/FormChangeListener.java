/*
 * Callback that receives the keys of the data objects whose form changed.
 */
package com.lanroto.impact.client.gui.forms.operation;

import com.lanroto.impact.model.DataObject;

import java.util.Collection;

public interface FormChangeListener {

   public void formChanged (Collection<? extends DataObject.PK> pks);
}
