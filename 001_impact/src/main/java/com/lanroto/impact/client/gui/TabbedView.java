/*
 * Base panel for views made of tabbed AbstractDOForm pages: a subclass fills tabs in buildTabs,
 * and init then adds each form to the tab pane in the same order, so tab index and array index
 * match. Selecting a tab rebuilds its form through stateChanged, and hiding the view calls onHide
 * on the selected form. The selection model asks the main frame controller before every tab change
 * and drops the change when it answers CANCEL_OPTION.
 */
package com.lanroto.impact.client.gui;

import com.lanroto.impact.client.gui.representation.forms.AbstractDOForm;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.LayoutManager;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.DefaultSingleSelectionModel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.commons.lang.ArrayUtils;

public abstract class TabbedView extends JPanel implements ChangeListener {

	InternalFramePanel internalFramePanel;
	public AbstractDOForm[] tabs;
	JTabbedPane tabbedPane = new JTabbedPane();

	public TabbedView(LayoutManager layout) {
        super(layout);
	}

	final InternalFramePanel getInternalFramePanel() {
		return internalFramePanel;
	}

	public abstract void buildTabs();

	public final void stateChanged(ChangeEvent e) {
		refreshSelectedTab();
	}

	public final void refreshSelectedTab() {
		int i = tabbedPane.getSelectedIndex();
		// Skips the case of no selection (-1) and any pane index beyond the tabs array.
		if (i >= 0 && i < tabs.length)
			tabs[i].rebuildForm();
	}

    public TabbedView(InternalFramePanel internalFramePanel) {
        super(new BorderLayout());

        this.internalFramePanel = internalFramePanel;
	}

	public void init() {
		// Installed before the loop adds tabs, so even the automatic selection of the first added
		// tab asks the controller.
		tabbedPane.setModel(new VetoableSelectionListener());

		buildTabs();
		
		for (AbstractDOForm tab : tabs) {
			String formCaption = tab.getFormCaption();
			Container form = tab.getForm();
			
			tabbedPane.add(formCaption, form);

			// Each form reports its data changes to the main frame controller.
			tab.addDataChangeListener(internalFramePanel.mainFrame.mainFrameController);
		}

		tabbedPane.addChangeListener(this);

		addComponentListener(new ComponentAdapter() {
			public void componentHidden(ComponentEvent e) {
				int index = tabbedPane.getSelectedIndex();
				if (tabs != null && index >= 0 && index <= tabs.length)
					tabs[index].onHide();
			}
        });
        
		add(tabbedPane, BorderLayout.CENTER);
	}
	
	public void showInitialTab() {
		// Selects the first enabled tab; if none is enabled, the selection is left as it is.
		for (int i = 0; i < tabbedPane.getTabCount(); ++i)
			if (tabbedPane.isEnabledAt(i)) {
				tabbedPane.setSelectedIndex(i);
				return;
			}
	}

	public void setEnabledAt(AbstractDOForm abstractDOForm, boolean enabled) {
		for (int i = 0; i < tabs.length; ++i)
			if (tabs[i] == abstractDOForm) {
				tabbedPane.setEnabledAt(i, enabled);

				// Disabling the tab that is shown moves the selection to the first enabled tab.
				if (!enabled && i == tabbedPane.getSelectedIndex())
					showInitialTab();

				break;
			}		
	}

	public void showTab(AbstractDOForm tabForm) {
		// A form that is not in tabs gives index -1.
		int index = ArrayUtils.indexOf(tabs, tabForm);

		if (index == tabbedPane.getSelectedIndex())
			return;

		tabbedPane.setSelectedIndex(index);
		// Runs even when the controller vetoed the change, in which case the tab that stays
		// selected is rebuilt.
		refreshSelectedTab();
	}

	class VetoableSelectionListener extends DefaultSingleSelectionModel {

        public void setSelectedIndex(int index) {
			// Any answer other than CANCEL_OPTION lets the change through.
			if(internalFramePanel.mainFrame.mainFrameController.canChangeTreeSelection() != JOptionPane.CANCEL_OPTION)
				super.setSelectedIndex(index);
        }

		public void clearSelection() {
			if(internalFramePanel.mainFrame.mainFrameController.canChangeTreeSelection() != JOptionPane.CANCEL_OPTION)
				super.clearSelection();
		}

	}
	
}
