/*
 * Contract for one wizard page: its component, refresh hook and title.
 */
package com.lanroto.impact.client.gui.forms.wizard;

import javax.swing.JComponent;

public interface WizardStep {
	JComponent getComponent();
	void rebuild();
	String getTitle();

}
