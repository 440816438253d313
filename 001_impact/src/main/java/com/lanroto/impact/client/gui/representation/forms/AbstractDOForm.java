/*
 * Base for a data object form: a lazily built panel with a toolbar strip on top and a
 * subclass-built body in the center, plus listener lists for change events. The constructor turns
 * bit flags into toolbar actions. getForm assembles the panel once: it builds the tool panel, adds
 * the filler, then calls buildForm. The fire methods pass events to the registered listeners in
 * the order they were added. Subclasses supply loading, saving, refreshing and editing through the
 * abstract methods, and rebuildForm reloads data through the keys from obtainDataKeys.
 */
package com.lanroto.impact.client.gui.representation.forms;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.gui.InternalFramePanel;
import com.lanroto.impact.client.gui.controls.ImpactScrollPane;
import com.lanroto.impact.client.gui.controls.ToolBarButton;
import com.lanroto.impact.client.gui.forms.operation.FormChangeListener;
import com.lanroto.impact.client.gui.representation.ImpactAction;
import com.lanroto.impact.client.gui.representation.fields.DOFieldRepresentation;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.ModelValidatorException;
import com.lanroto.impact.resources.ResourceFactory;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ScrollPaneConstants;

public abstract class AbstractDOForm {
    protected boolean wasChanged;
    protected String formCaption;
    protected DOFieldRepresentation[] formFields;
    protected Container form;
    protected List<DataChangeListener> alListeners = new ArrayList<DataChangeListener>();
    protected List<FormChangeListener> formChangeListeners = new ArrayList<FormChangeListener>();
    protected InternalFramePanel internalFramePanel;
    protected JPanel toolPanel;
    ImpactScrollPane scrollPane;

    /**
     * The flags are distinct powers of two, so they combine with bitwise OR; for example
     * ACT_REFRESH | ACT_EDIT is 130 and yields both the Refresh and Edit actions in the
     * constructor.
     */
    public static final int ACT_SAVE = 1;
    public static final int ACT_REFRESH = 2;
    public static final int ACT_RECURS = 4;
    public static final int ACT_ADD = 8;
    public static final int ACT_REMOVE = 16;
    public static final int ACT_SELECT_ALL = 32;
    public static final int ACT_UNSELECT_ALL = 64;
    public static final int ACT_EDIT = 128;

    protected int actionFlags;

    public ImpactAction actionSave;
    public ImpactAction actionRefresh;
    public ImpactAction actionEdit;

    protected abstract Container buildForm();

    public abstract void setFormData(List<? extends DataObject.PK> pks);

    public abstract void setFormData(DataObject.PK pk);

    public abstract List<? extends DataObject.PK> getDataObjectPKs();

    /**
     * Reloads through setFormData with the keys from obtainDataKeys; the base obtainDataKeys
     * returns an empty list, so without an override this sets the form to no data.
     */
    public void rebuildForm() {
        setFormData(obtainDataKeys());
    }

    public void setDefaultFocus() {
    }

    public abstract void refreshForm();

    public abstract void performSave();

    public abstract void performRefresh();

    public abstract void refreshActions();

    public abstract DataObject getFormData()
            throws ModelValidatorException;

    public abstract DataTransferMap saveDO(final DataObject dataObject);

    public void onHide() {
    }

    /**
     * Must run before the panel is assembled, since getForm adds the scrollPane created here; the
     * scroll pane never shows scroll bars, so it only wraps the strip.
     */
    protected void buildToolPanel() {
        toolPanel = new JPanel();
        toolPanel.setBorder(BorderFactory.createEtchedBorder());
        toolPanel.setLayout(new GridBagLayout());
        addToolActions();
        scrollPane = new ImpactScrollPane(toolPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
    }

    protected void addToolActions() {
        // The array overload skips null entries, so only actions that were actually created, by
        // the constructor flags or by a subclass, become buttons.
        addToolActions(new Action[]{actionSave, actionRefresh, actionEdit});
    }

    /**
     * Adds an empty label with horizontal weight 1 as the last item; it takes all spare width,
     * which keeps the buttons packed at the left.
     */
    protected void finishToolPanel() {
        final JLabel label = new JLabel();
        addToolPanelItem(label, true);
    }

    protected void addToolPanelItem(final Component item) {
        addToolPanelItem(item, false);
    }

    protected void addToolPanelItem(final Component item, final boolean isLast) {
        // With gridx and gridy left at RELATIVE, each item goes to the right of the previous one,
        // so the strip forms a single row, and only the filler item gets width weight.
        final GridBagConstraints gbc = new GridBagConstraints();
        // Items sit at the left and stretch to the panel height.
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = (isLast ? 1.0 : 0.0);
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.weighty = 1.0;
        gbc.insets.top = 1;
        gbc.insets.bottom = 2;
        gbc.insets.left = 1;
        gbc.insets.right = 1;
        toolPanel.add(item, gbc);
    }

    protected void addToolActions(final Action[] actions) {
        for (final Action action : actions) {
            if (action != null) {
                addToolPanelItem(new ToolBarButton(action));
            }
        }
    }

    protected Action[] getExtraActions() {
        return null;
    }

    public AbstractDOForm(final InternalFramePanel internalFramePanel, final String formId,
                          final DOFieldRepresentation[] formFields, final int actionFlags) {
        this.internalFramePanel = internalFramePanel;

        // The form id is kept as a resource key; getFormCaption resolves it through
        // ResourceFactory on each call.
        this.formCaption = formId;
        this.formFields = formFields;
        this.actionFlags = actionFlags;
        // Any error from the action is caught and shown in the status bar rather than propagating
        // out of the Swing event handler.
        if ((actionFlags & ACT_REFRESH) > 0) {
            this.actionRefresh = new ImpactAction("Refresh", "/24/tree-refresh.gif") {
                public void actionPerformed(final ActionEvent e) {
                    try {
                        AbstractDOForm.this.performRefresh();
                    } catch (Exception e2) {
                        AbstractDOForm.this.internalFramePanel.mainFrame.statusBar.showError("Error during refresh object",
                                e2);
                    }
                }
            };
        }
        if ((actionFlags & ACT_EDIT) > 0) {
            this.actionEdit = new ImpactAction("Edit", "/24/tree-edit.gif") {
                public void actionPerformed(final ActionEvent e) {
                    try {
                        AbstractDOForm.this.performEdit();
                    } catch (Exception e2) {
                        AbstractDOForm.this.internalFramePanel.mainFrame.statusBar.showError("Error during edit object", e2);
                    }
                }
            };
        }
    }

    public abstract void performEdit();

    public String getFormCaption() {
        return ResourceFactory.getMessage(this.formCaption);
    }

    public Container getForm() {
        // The panel is built on the first call only and reused afterwards, so later changes to
        // actions or fields don't reach an already built form.
        if (form == null) {
            form = new JPanel(new BorderLayout());
            buildToolPanel();
            finishToolPanel();
            final Container c = buildForm();
            form.add(scrollPane, BorderLayout.NORTH);
            form.add(c, BorderLayout.CENTER);
            // Hiding the panel calls onHide, which does nothing here and lets subclasses react.
            form.addComponentListener(new ComponentAdapter() {
                @Override
                public void componentHidden(final ComponentEvent e) {
                    AbstractDOForm.this.onHide();
                }
            });
        }
        return form;
    }

    public DOFieldRepresentation[] getFormFields() {
        return this.formFields;
    }

    public void addDataChangeListener(final DataChangeListener fal) {
        // Registration only appends to the list; a listener added twice is notified twice.
        alListeners.add(fal);
    }

    public void addFormChangeListener(final FormChangeListener fcl) {
        formChangeListeners.add(fcl);
    }

    /**
     * The default keys are empty; subclasses that rely on rebuildForm or parent lookups override
     * these.
     */
    public List<? extends DataObject.PK> obtainDataKeys() {
        return DataObject.PK.EMPTY_LIST;
    }

    public List<? extends DataObject.PK> obtainParentKeys(final DataObject.PK child) {
        return DataObject.PK.EMPTY_LIST;
    }

    /**
     * Listeners are notified first, then this form refreshes itself, as the console's own redraw
     * after a change: the message the change showed stays.
     */
    public void fireDataChanged(final Collection<? extends DataObject.PK> dos) {
        Main.mainFrame.statusBar.redraw(() -> {
            for (final DataChangeListener alListener : alListeners) {
                alListener.dataChanged(dos);
            }
            refreshForm();
        });
    }

    /**
     * Unlike fireDataChanged, this and the following fire methods notify listeners directly, with
     * no redraw and no form refresh.
     */
    public void fireDataModificationStateChanged(final boolean wasModified) {
        for (final DataChangeListener alListener : alListeners) {
            alListener.dataModificationStateChanged(wasModified);
        }
    }

    public void fireDataStructureChanged(final Collection<? extends DataObject.PK> dos) {
        for (final DataChangeListener alListener : alListeners) {
            alListener.dataStructureChanged(dos);
        }
    }

    public void fireSelectionChanged(final Collection<? extends DataObject.PK> doKeys) {
        for (final DataChangeListener alListener : alListeners) {
            alListener.selectionChanged(doKeys);
        }
    }

    public void fireFormDataChanged(final Collection<? extends DataObject.PK> dos) {
        for (final FormChangeListener formChangeListener : formChangeListeners) {
            formChangeListener.formChanged(dos);
        }
    }
}
