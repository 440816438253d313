/*
 * Wizard dialog that places appliances into a domain, in one of two modes. In the first, a fixed
 * set of appliances is given and the user picks a target domain from a tree. In the second, a
 * domain is given and the user checks appliances from the server's unassigned list. The selection
 * step comes first, and rebuildComponents appends the alert, backup, profile and firmware steps
 * that the user's privileges and the first appliance's product allow. Each selection change
 * updates selectedDomain or datakeys, recomputes the steps and redraws the form; performSave then
 * moves the appliances through the transport and refreshes the source and target domains.
 */
package com.lanroto.impact.client.gui.forms.wizard;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.gui.RepresentationTreeRenderer;
import com.lanroto.impact.client.gui.controls.ImpactScrollPane;
import com.lanroto.impact.client.gui.controls.ImpactTable;
import com.lanroto.impact.client.gui.representation.DOTableModel;
import com.lanroto.impact.client.gui.representation.ImpactTreeModel;
import com.lanroto.impact.client.gui.representation.fields.DOFieldRepresentation;
import com.lanroto.impact.client.gui.representation.fields.FieldEnumeration;
import com.lanroto.impact.client.gui.representation.model.ApplianceRepresentation;
import com.lanroto.impact.exception.BatchOperationException;
import com.lanroto.impact.model.ApplianceDO;
import com.lanroto.impact.model.ApplianceProductDO;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.DomainDO;
import com.lanroto.impact.model.ModelUtil;
import com.lanroto.impact.model.Privilege;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.HeadlessException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class AddTentativeApplianceWizardDialog extends ConfigureApplianceWizardDialog{
	protected boolean isModified;
	protected WizardStep selectStep;  //@jve:decl-index=0:
        protected TreeModel domainTreeModel;
    protected JTree domainsTree;
    
	protected DomainDO.PK selectedDomain;
	
	ImpactTable unknownAppliancesTable;
	DOTableModel unknownAppliancesTableModel;
	Collection<ApplianceDO.PK> selectedAppliances = ApplianceDO.PK.EMPTY_LIST;
        
	/**
	 * True when the user picks a domain for given appliances, false when the user picks appliances
	 * for a given domain; the two validate methods branch on it.
	 */
	private boolean isDomainSelectedWizard;

	/**
	 * Columns of the unassigned-appliance table: name, serial number and product name.
	 */
	protected static final DOFieldRepresentation[] FA_APPLIANCE = 
		new DOFieldRepresentation[]{
		FieldEnumeration.APPLIANCE_NAME,
		FieldEnumeration.APPLIANCE_SERIAL_NUMBER,
		FieldEnumeration.APPLIANCE_APPLIANCE_PRODUCT_PRODUCT_NAME};

	/**
	 * Domain-picking mode. domainsTree must be assigned before DomainSelectionStep is created,
	 * because that step builds its form, and so configures the tree, in its field initializer.
	 */
	public AddTentativeApplianceWizardDialog(Frame owner, Collection<ApplianceDO.PK> appliancePks, TreeModel domainTreeModel, DomainDO.PK defaultDomainPK) throws HeadlessException {
		super(owner);
                this.domainTreeModel = domainTreeModel;
                domainsTree = new JTree(domainTreeModel);
                isDomainSelectedWizard = true;
		selectStep = new DomainSelectionStep();
                if (defaultDomainPK != null) {
                    // The cast requires the supplied model to be an ImpactTreeModel whenever a
                    // default domain is given.
                    TreePath pathForPk = ((ImpactTreeModel)domainTreeModel).getPathForPk(defaultDomainPK);
                    domainsTree.setSelectionPath(pathForPk);
                    domainsTree.scrollPathToVisible(pathForPk);
                }
		// The appliance keys must be set before rebuildComponents, which reads the first key to
		// decide backup and firmware support.
		setDataKeys(appliancePks);
		this.rebuildComponents();
	}
			
	public AddTentativeApplianceWizardDialog(Frame owner, Collection<ApplianceDO.PK> appliancePks, 
			DomainDO.PK selectedDomainPK) throws HeadlessException {
		super(owner);
		setDataKeys(appliancePks);
		selectedDomain = selectedDomainPK;
	}

	/**
	 * Appliance-picking mode: datakeys start out empty and are filled from the checked table rows.
	 */
	public AddTentativeApplianceWizardDialog(Frame owner, DomainDO.PK domainPk) throws HeadlessException {
		super(owner);
		isDomainSelectedWizard = false;
		selectedDomain = domainPk;
		selectStep = new ApplianceSelectionStep();
		this.rebuildComponents();
	}
        
	/**
	 * In appliance mode, Next is enabled only when the checked appliances all share one product.
	 * For example, two appliances of the same product give a set of size 1 and return true; no
	 * checked rows give size 0 and return false.
	 */
	protected boolean validateNextButton() {
		if (isDomainSelectedWizard)
			return selectedDomain != null;
		else {
			HashSet<ApplianceProductDO> hash = new HashSet<ApplianceProductDO>();
			for (DataObject.PK datakey : datakeys) {
				hash.add(DataMap.getInstance().getApplianceProductDO(((ApplianceDO)DataMap.getInstance().get(datakey)).getApplianceProductPK()));
			}
			return hash.size() == 1;
		}
	}

	/**
	 * Finish needs a domain in domain mode, or at least one checked appliance in appliance mode.
	 */
	protected boolean validateFinishButton() {
		return isDomainSelectedWizard ? selectedDomain != null : !datakeys.isEmpty();
	}
        
	/**
	 * Recomputes the step array from the current privileges and selection; it runs after each
	 * selection change, so later steps can appear or vanish.
	 */
	protected void rebuildComponents() {
            ArrayList<WizardStep> list = new ArrayList<WizardStep>();
            isCanApplyProfile = Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.APPLIANCE_SUBMIT_COMMAND); 
            //ToDO: do we still need APPLIANCE_SUBMIT_COMMAND?
            boolean isCanAttachRule = Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.ALERT_ATTACH_RULE);
            isCanAttachProfile = Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.CONFIGURATION_PROFILE_ATTACH);
            isCanUpgrade = Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.APPLIANCE_SUBMIT_COMMAND);
            isCanBackup = Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.APPLIANCE_SUBMIT_COMMAND);
            isCanSchedule = Main.mainFrame.mainFrameController.userPrivileges.contains(Privilege.SCHEDULER_SCHEDULE_COMMAND);

            if (datakeys != null && !datakeys.isEmpty()) {
                // Support is judged from the first appliance's product only, which the Next check
                // keeps equal across the selection in appliance mode.
                ApplianceDO applianceDO = (ApplianceDO) DataMap.getInstance().get(datakeys.get(0));
                ApplianceProductDO applianceProductDO = DataMap.getInstance().getApplianceProductDO(applianceDO.getApplianceProductPK());
                isSupportUpgrade = applianceProductDO != null && applianceProductDO.getPluginMetaDataDO().getUpgradeFirmwareCommandDescriptor() != null;
                isSupportBackup = applianceProductDO != null && applianceProductDO.getPluginMetaDataDO().getBackupConfigurationCommandDescriptor() != null;
            }else{
                isSupportBackup=false;
                isSupportUpgrade=false;
            }

                // The selection step is always first. Backup and firmware steps also need either
                // appliances that can take commands now or the right to schedule.
                list.add(selectStep);
            if(isCanAttachRule)list.add(new AlertRuleStep());
            if(isSupportBackup&&isCanBackup&&(ModelUtil.isCommandableAppliances(datakeys)||isCanSchedule)) list.add(new BackupStep());
            if(isCanAttachProfile) list.add(new ProfileStep());
            if(isSupportUpgrade&&isCanUpgrade&&(ModelUtil.isCommandableAppliances(datakeys)||isCanSchedule)) list.add(new FirmwareStep());
            steps = list.toArray(new WizardStep[list.size()]);
	}
        
	/**
	 * Does nothing without a chosen domain. The source domains of all appliances are gathered
	 * before the move, so they can be refreshed afterwards together with the target.
	 */
	public void performSave() {
		if (selectedDomain != null) {
			boolean anyTentative = false;
			Set<DomainDO.PK> tempDomainPks = new HashSet<DomainDO.PK>();
			try {
                            List<ApplianceDO.PK> appPKs = new ArrayList<ApplianceDO.PK>();
                            for (DataObject.PK datakey : datakeys) {
                                ApplianceDO applianceDO = (ApplianceDO)DataMap.getInstance().get(datakey);
                                // Any tentative appliance switches the success message from a
                                // plain move to adding from the unknown list.
                                if (ApplianceRepresentation.getInstance().isTentative(applianceDO)) anyTentative = true;
                                tempDomainPks.add(applianceDO.getDomainPK());
                                appPKs.add(applianceDO.getAppliancePK());
                            }
                            // The move result is merged into the shared DataMap so other views see
                            // the new domain assignment.
                            DataMap.getInstance().merge(Main.transport.getApplianceManagementTransport().moveAppliances(appPKs, selectedDomain));
                            if (anyTentative) Main.mainFrame.statusBar.showMessage("Appliance(s) from unknown list added succesfully");
                            else Main.mainFrame.statusBar.showMessage("Appliance(s) moved to domain succesfully");
                            super.performSave();
                            dispose();
			} catch (BatchOperationException e) {
                            DataMap.getInstance().merge(e.getDataTransferMap());
                            Main.mainFrame.statusBar.showError(e.getMessage(), e);
                            super.performSave();
			} catch (Exception e) {
                            Main.mainFrame.statusBar.showError("Appliance(s) from unknown list cannot be added", e);
			} finally {
                            dispose();
			}
			// The target domain joins the refresh set; then the domains are reloaded and both the
			// tree structure and the data views are notified.
			tempDomainPks.add(selectedDomain);
			DataMap.getInstance().get(tempDomainPks, true);
			Main.mainFrame.mainFrameController.dataStructureChanged(tempDomainPks);
			Main.mainFrame.statusBar.redraw(() -> Main.mainFrame.mainFrameController.dataChanged(tempDomainPks));
		}
	}
	protected DomainDO.PK getDomainPK() {
		return selectedDomain;
	}
	protected void performFinish() {
		performSave();
	}
        
	/**
	 * Every step gets the same dialog title, whatever the index.
	 */
	protected String getStepTitle(int index) {
		return "Attach Tentative Appliance";
	}

	/**
	 * Tree of domains whose single selection sets selectedDomain.
	 */
	private class DomainSelectionStep implements WizardStep {
		public JComponent getComponent() {
			if (comp == null)
				comp = buildForm();
			return comp;
		}

		/**
		 * Built eagerly while the step is constructed, so the tree listener is added once; rebuild
		 * leaves it in place.
		 */
		JComponent comp = buildForm();

		private JComponent buildForm() {
			JPanel panel = new JPanel(new BorderLayout());
			panel.add(getLeftPanel(), BorderLayout.WEST);
			domainsTree.setCellRenderer(new RepresentationTreeRenderer());
			domainsTree.setRootVisible(false);
			domainsTree.setShowsRootHandles(true);
			ToolTipManager.sharedInstance().registerComponent(domainsTree);
			domainsTree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
			domainsTree.addTreeSelectionListener(new TreeSelectionListener() {
				public void valueChanged(TreeSelectionEvent e) {
					TreePath newPath = e.getNewLeadSelectionPath();
					if (newPath == null) {
						selectedDomain = null;				
					} else {
						// Tree nodes are cast directly to domain keys, so the model's nodes must
						// be DomainDO.PK objects.
						selectedDomain = (DomainDO.PK) newPath.getLastPathComponent();
					}
					// Selecting or clearing a domain recomputes the steps and redraws, which also
					// re-evaluates the Next and Finish conditions.
					rebuildComponents();
					rebuildForm();
				}
			});
			ImpactScrollPane tableSP = new ImpactScrollPane(domainsTree);
			JPanel borderPanel = new JPanel(new BorderLayout());
			borderPanel.setBorder(BorderFactory.createEmptyBorder(9, 0, 0, 0));
			borderPanel.add(tableSP, BorderLayout.CENTER);
			JPanel rightPanel = new JPanel(new BorderLayout());
			rightPanel.add(borderPanel, BorderLayout.CENTER);
			JTextArea textArea = new JTextArea("Select Domain");
			textArea.setLineWrap(true);
			textArea.setWrapStyleWord(true);
			textArea.setEditable(false);
			textArea.setOpaque(false);
			rightPanel.add(textArea, BorderLayout.NORTH);
			rightPanel.setBorder(BorderFactory.createEmptyBorder(10, 6, 4, 6));
			panel.add(rightPanel, BorderLayout.CENTER);
			return panel;
		}

		public String getTitle() { return "Domain selection"; }

		public void rebuild() {}
	}

	/**
	 * Table of appliances not yet assigned to a domain, in which the checked rows become the
	 * wizard's datakeys.
	 */
	private class ApplianceSelectionStep implements WizardStep {
		public JComponent getComponent() {
			if (comp == null) comp = buildForm();
			return comp;
		}
		JComponent comp;
		private JComponent buildForm() {
			JPanel panel = new JPanel(new BorderLayout());
			panel.add(getLeftPanel(), BorderLayout.WEST);
			// Each build fetches the unassigned appliances from the server and merges them into
			// DataMap before the table reads them.
			DataTransferMap unassignedAppliancesMap = Main.transport.getApplianceManagementTransport().getUnassignedAppliances();
			DataMap.getInstance().merge(unassignedAppliancesMap);
			List<ApplianceDO.PK> appPKs = unassignedAppliancesMap.getExpectedPks();
                        ArrayList<ApplianceDO.PK> al = new ArrayList<ApplianceDO.PK>();
                        // The table holds keys only for the appliances that DataMap returns for
                        // the expected keys.
                        List<ApplianceDO> appDOs = DataMap.getInstance().getAppliances(appPKs);
                        for (ApplianceDO appDO: appDOs)
                            al.add(appDO.getAppliancePK());
			unknownAppliancesTableModel = new DOTableModel(FA_APPLIANCE, al);
			unknownAppliancesTableModel.addListSelectionListener(new ListSelectionListener() {
				public void valueChanged(ListSelectionEvent e) {
					// Every check change replaces datakeys with the checked rows and rebuilds the
					// steps, since backup and firmware support depend on the first checked
					// appliance.
					setDataKeys(unknownAppliancesTableModel.getCheckedRows());
					rebuildComponents();
					rebuildForm();
				}
			});
			unknownAppliancesTable = new ImpactTable(unknownAppliancesTableModel,
					"AddTentativeWizard.UnasignedApplianceSelection");
			ImpactScrollPane tableSP = new ImpactScrollPane(unknownAppliancesTable);
			JPanel borderPanel = new JPanel(new BorderLayout());
			borderPanel.setBorder(BorderFactory.createEmptyBorder(9, 0, 0, 0));
			borderPanel.add(tableSP, BorderLayout.CENTER);
			JPanel rightPanel = new JPanel(new BorderLayout());
			rightPanel.add(borderPanel, BorderLayout.CENTER);
			JTextArea textArea = new JTextArea("Select Appliance");
			textArea.setLineWrap(true);
			textArea.setWrapStyleWord(true);
			textArea.setEditable(false);
			textArea.setOpaque(false);
			rightPanel.add(textArea, BorderLayout.NORTH);
			rightPanel.setBorder(BorderFactory.createEmptyBorder(10, 6, 4, 6));
			panel.add(rightPanel, BorderLayout.CENTER);
			return panel;
		}

		/**
		 * Dropping the cached form makes the next getComponent rebuild it and fetch the unassigned
		 * list again.
		 */
		public void rebuild() {
			comp =  null;
		}
		public String getTitle() { return null; }
	}
}
