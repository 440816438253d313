/*
 * Reloads tree data from the server off the Swing event thread, then tells the main frame
 * controller to redraw. treeSelectionChanged stores the new primary selection in the controller
 * and starts refreshSelectedTreeNode. refreshCurrentTreeSelection first removes each visible
 * node's refresh set from the DataMap and then reloads those nodes. Both hand the reload to a
 * GMSwingWorker whose background part calls refresh, which holds a class-wide lock so that reloads
 * run one at a time. Each worker's done part returns early if Main.transport is no longer the
 * instance captured when the worker was started.
 */
package com.lanroto.impact.client.gui;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.transport.Transport;
import com.lanroto.impact.client.util.GMSwingWorker;
import com.lanroto.impact.exception.FinderException;
import com.lanroto.impact.model.AccountDO;
import com.lanroto.impact.model.ApplianceDO;
import com.lanroto.impact.model.ApplianceProductDO;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataMapExceptionManager;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.DomainDO;
import com.lanroto.impact.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

class TreeSynchronizer {
	/**
	 * Read once at construction, so an instance must be created only after Main.mainFrame and its
	 * controller exist.
	 */
	private final MainFrameController mainFrameController = Main.mainFrame.mainFrameController;

	/** Refresh visible tree nodes */
	public void refreshCurrentTreeSelection() {
		final List<? extends DataObject.PK> pks = Main.mainFrame.internalFrame.leftControlPanel
				.getVisibleNodes();
		// remove all refreshing nodes
		for (final DataObject.PK pk : pks) {
			DataObject dataObject = DataMap.getInstance().get(pk);
			// Removed on the event thread before the worker is started, so the later refresh runs
			// against a map without these entries.
			DataMap.getInstance().remove(dataObject.getPKsToRefresh());
		}
		// and refresh tree
		final Transport transport = Main.transport;
		GMSwingWorker sw = new GMSwingWorker() {
			protected Object doInBackground() throws Exception {
				refresh(pks);
				return null;
			}

			protected void done() {
				// A log-out or new log-in since the start replaced the transport; data read for
				// the old session is not shown.
				if (Main.transport != transport)
					return;
				mainFrameController.dataStructureChanged(pks);
				refreshSelectedTreeNode();
			}
		};
		sw.execute();
	}

	public void treeSelectionChanged(Object node) {

		DataObject.PK eventPK = (DataObject.PK) node;
		if (eventPK == null) {
			mainFrameController.primarySelection = new ArrayList<DataObject.PK>(
					DataObject.PK.EMPTY_LIST);
		} else {
			mainFrameController.primarySelection = CollectionUtils
					.createList(new DataObject.PK[] { eventPK });
		}
		mainFrameController.selectionChanged(DataObject.PK.EMPTY_LIST);
		mainFrameController.dataChanged(mainFrameController.primarySelection);
		refreshSelectedTreeNode();

		// Refreshing is offered only when exactly one node is selected; a null node gives an empty
		// list and disables it.
		mainFrameController.actionManager.refreshCurrentTreeSelection
				.setEnabled(mainFrameController.primarySelection.size() == 1);
	}

	// serializes refreshes started from background workers
	private static final Object REFRESH_LOCK = new Object();

	/**
	 * Returns true only when the reload threw. Having no transport and a successful reload both
	 * give false, so done() falls back to the parent domain only after an exception.
	 */
	private boolean refresh(final List<? extends DataObject.PK> pks) {
		synchronized (REFRESH_LOCK) {
			if (Main.transport == null)
				return false;
			DataMap.getInstance().getBranch().start();
			try {
				DataMapExceptionManager.run(new Runnable() {
					public void run() {
						Collection<? extends DataObject> domains = DataMap
								.getInstance().get(pks, true);
						for (DataObject newDataObject : domains) {

							if (newDataObject instanceof DomainDO) {
								DomainDO newDomainDO = (DomainDO) newDataObject;
								// Each non-empty child PK list is read inside the branch, before
								// commit; the size value itself is discarded.
								if (!newDomainDO.getAppliancePKs().isEmpty())
									newDomainDO.getAppliancePKs().size();
								if (!newDomainDO.getAccountPKs().isEmpty())
									newDomainDO.getAccountPKs().size();
								if (!newDomainDO.getAccountBindingPKs()
										.isEmpty())
									newDomainDO.getAccountBindingPKs().size();
								if (!newDomainDO.getAlertPKs().isEmpty())
									newDomainDO.getAlertPKs().size();
								if (!newDomainDO.getConfigurationProfilePKs()
										.isEmpty())
									newDomainDO.getConfigurationProfilePKs()
											.size();
								if (!newDomainDO.getAppReportDefinitionPKs()
										.isEmpty())
									newDomainDO.getAppReportDefinitionPKs()
											.size();
							} else if (newDataObject instanceof AccountDO) {
								AccountDO acc = (AccountDO) newDataObject;
								if (!acc.getAccountBindingPKs().isEmpty())
									acc.getAccountBindingPKs().size();
							} else if (newDataObject instanceof ApplianceProductDO) {
								ApplianceProductDO aplApp = (ApplianceProductDO) newDataObject;
								if (!aplApp.getAppliancePKs().isEmpty())
									aplApp.getAppliancePKs().size();
							}
						}
						DataMap.getInstance().getBranch().commit();
					}
				});

			} catch (Exception e) {
				// An exception caused by FinderException is not reported to the status bar, but it
				// still counts as a failure.
				if (!(e.getCause() instanceof FinderException))
					Main.mainFrame.statusBar
							.showError("unable to refresh tree", e);
				return true;
			} finally {
				// Runs after commit as well as after a failure, so the branch started above is
				// always ended here.
				DataMap.getInstance().getBranch().rollback();
			}
			return false;

		}
	}

	private void refreshSelectedTreeNode() {
		final List<? extends DataObject.PK> currentSelection = mainFrameController.primarySelection;
		final Transport transport = Main.transport;
		GMSwingWorker worker = new GMSwingWorker() {
			// Written in doInBackground and read in done, which SwingWorker runs on the event
			// thread after the background part has finished.
			private List<DomainDO.PK> changedApplianceDomains;
			private boolean failed;

			protected Object doInBackground() throws Exception {

				// Only an appliance in first place needs the before-and-after comparison; any
				// other selection is reloaded directly.
				if (currentSelection == null || currentSelection.isEmpty()
						|| !(currentSelection.get(0) instanceof ApplianceDO.PK))
					failed = refresh(currentSelection);
				else {
					ApplianceDO oldApplianceDO = DataMap.getInstance()
							.getApplianceDO(
									(ApplianceDO.PK) currentSelection.get(0));
					failed = refresh(currentSelection);
					ApplianceDO newApplianceDO = DataMap.getInstance()
							.getApplianceDO(
									(ApplianceDO.PK) currentSelection.get(0));
					// Example: an appliance moved from domain A to domain B gives the list [A, B];
					// both domains are reloaded here and redrawn in done.
					if (!oldApplianceDO.getDomainPK().equals(
							newApplianceDO.getDomainPK())) {
						this.changedApplianceDomains = CollectionUtils
								.createList(new DomainDO.PK[] {
										oldApplianceDO.getDomainPK(),
										newApplianceDO.getDomainPK() });
						failed |= refresh(this.changedApplianceDomains);
					}
				}
				return null;

			}

			@Override
			protected void done() {
				// a log-out or a new log-in since the start: the session read here is gone
				if (Main.transport != transport)
					return;
				// When the reload of a single selected domain fails, the tree selects that
				// domain's parent instead.
				if (failed) {
					if (currentSelection != null
							&& currentSelection.size() == 1
							&& currentSelection.get(0) instanceof DomainDO.PK) {
						DomainDO.PK parentPK = ((DomainDO) DataMap
								.getInstance().get(
										currentSelection.get(0))).getParentDomainPK();
						Main.mainFrame.internalFrame.leftControlPanel
								.selectNodeInCurrentTree(parentPK);
					}
				} else {
					// redraws the view when the node is still the one shown
					mainFrameController.dataStructureChanged(currentSelection);
					if (changedApplianceDomains != null) {
						mainFrameController
								.dataStructureChanged(changedApplianceDomains);
					}
				}
			}
		};

		worker.execute();

	}
}
