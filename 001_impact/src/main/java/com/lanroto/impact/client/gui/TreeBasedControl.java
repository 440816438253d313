package com.lanroto.impact.client.gui;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.gui.controls.ImpactScrollPane;
import com.lanroto.impact.client.gui.controls.ToolBarToggleButton;
import com.lanroto.impact.client.gui.representation.DomainTreeModel;
import com.lanroto.impact.client.gui.representation.ImpactTreeModel;
import com.lanroto.impact.client.gui.representation.model.AccountDomainRepresentation;
import com.lanroto.impact.client.gui.representation.model.AlertRuleDomainRepresentation;
import com.lanroto.impact.client.gui.representation.model.ApplianceDomainRepresentation;
import com.lanroto.impact.client.gui.representation.model.ConfigurationProfileDomainRepresentation;
import com.lanroto.impact.client.gui.representation.model.DomainRepresentation;
import com.lanroto.impact.client.gui.representation.model.Representation;
import com.lanroto.impact.client.util.PopupUtil;
import com.lanroto.impact.model.AccountDO;
import com.lanroto.impact.model.AlertDO;
import com.lanroto.impact.model.ConfigurationProfileDO;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.DomainDO;
import com.lanroto.impact.model.FirmwareDO;
import com.lanroto.impact.model.ModelUtil;
import com.lanroto.impact.model.RoleDO;
import com.lanroto.impact.util.CollectionUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Abstract panel holding a DomainTree in a scroll pane, with a toggle-button strip above it.
 * Subclasses supply the caption, init and rebuildTree; the tree's real model is installed lazily
 * through getDomainTree.
 */
public abstract class TreeBasedControl extends JPanel implements SearchListener {
	/**
	 * Starts with no model. The first getDomainTree call runs rebuildTree, so code that uses this
	 * field directly sees the tree before it has been built.
	 */
	protected DomainTree domainTree = new DomainTree((TreeModel) null);

	JPanel toogleButtonsPanel = new JPanel();
	public InternalSearchPanel searchPanel;

	ToolBarToggleButton tbtbShowSearch = null;

	/**
	 * Set while the selection is being changed programmatically, so that the
	 * selection listener does not react to it
	 */
	public boolean ignoreSelectionEvents = false;

	public abstract String getCaption(); // need to be implemented in subclasses

	/**
	 * Select or scroll to Node with id <i>pk</i>
	 * 
	 * @param pk
	 *            - id of node
	 */
	public void selectNode(DataObject.PK pk) {
		// getDomainTree may trigger the lazy rebuild, and its model must be an ImpactTreeModel. An
		// unknown pk gives a null path and leaves the selection unchanged.
		TreePath path = ((ImpactTreeModel) getDomainTree().getModel())
				.getPathForPk(pk);
		if (path != null) {
			getDomainTree().setSelectionPath(path);
			getDomainTree().scrollPathToVisible(path);
		}
	}

	/**
	 * Constructor
	 * 
	 */
	public TreeBasedControl() {
		super(new BorderLayout());
		((FlowLayout) toogleButtonsPanel.getLayout())
				.setAlignment(FlowLayout.LEFT);

		// toggle buttons panel is added to panel
		ImpactScrollPane toggleButtonsScrollPane = new ImpactScrollPane(
				toogleButtonsPanel,
				ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER,
				ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

		toggleButtonsScrollPane.setBorder(BorderFactory.createEmptyBorder());
		add(toggleButtonsScrollPane, BorderLayout.NORTH);

		// button panel initialisation
		toogleButtonsPanel.setLayout(new GridBagLayout());

		// in center is domain tree
		ImpactScrollPane scrollPane = new ImpactScrollPane(domainTree);
		add(scrollPane, BorderLayout.CENTER);

		domainTree.setRowHeight(18);
		// A large model needs a fixed positive row height, which is set above. It lets JTree skip
		// caching the size of every row.
		domainTree.setLargeModel(true);
		domainTree.setCellRenderer(new RepresentationTreeRenderer());
		// The root is hidden, so handles are needed to expand its top-level children.
		domainTree.setRootVisible(false);
		domainTree.setShowsRootHandles(true);

		// Enable tool tips.
		ToolTipManager.sharedInstance().registerComponent(domainTree);

		domainTree.getSelectionModel().setSelectionMode(
				TreeSelectionModel.SINGLE_TREE_SELECTION);

		// for popup window
		PopupListener popupListener = new PopupListener();

		domainTree.addMouseListener(popupListener);
		// Tiny preferred and minimum sizes let the enclosing container shrink this panel almost to
		// nothing; the scroll pane inside copes with any size.
		this.setPreferredSize(new Dimension(10, 10));
		this.setMinimumSize(new Dimension(1, 1));

		domainTree.addTreeSelectionListener(new TreeSelectionListener() {
			// Listen for when the selection changes.
			public void valueChanged(TreeSelectionEvent e) {
				// Re-entrancy guard. The controller may change this tree's selection while
				// handling the event, and setSelectionPaths sets the flag too. Either way, the
				// nested events are dropped.
				if (ignoreSelectionEvents)
					return;

				ignoreSelectionEvents = true;
				try {
					TreePath eventPath = e.getNewLeadSelectionPath();
					// Any user selection makes the next searchNext start again from the first hit.
					isFromFirstSearch = true;
					if (eventPath != null
							&& eventPath.getLastPathComponent() != null) {
						getInternalFramePanel().mainFrame.mainFrameController
								.treeSelectionChanged(eventPath
										.getLastPathComponent());
					} else {
						getInternalFramePanel().mainFrame.mainFrameController
								.treeSelectionChanged(null);
					}
				} finally {
					// Cleared in finally, so an exception from the controller does not leave the
					// tree ignoring every later selection.
					ignoreSelectionEvents = false;
				}
			}
		});
	}

	/**
	 * Select given nodes. Change selected node in the tree
	 * 
	 * @param paths
	 *            tree path
	 */
	void setSelectionPaths(TreePath[] paths) {
		// Programmatic selection does not notify the controller.
		ignoreSelectionEvents = true;
		try {
			getDomainTree().setSelectionPaths(paths);
		} finally {
			ignoreSelectionEvents = false;
		}
	}

	boolean treeAlreadyRebuilded = false;

	public boolean isTreeAlreadyRebuilded() {
		return treeAlreadyRebuilded;
	}
	
	abstract void rebuildTree();
	
	public InternalFramePanel getInternalFramePanel() {
		// Requires this panel to sit exactly five containers below an InternalFramePanel. Any
		// other nesting, or a call before the panel is added, throws.
		return (InternalFramePanel) getParent().getParent().getParent()
				.getParent().getParent();
	}

	/**
	 * Set tree data model
	 * 
	 * @param treeModel
	 *            data source model
	 */
	void setTreeModel(TreeModel treeModel) {
		//copy filter properties to new model
		TreeModel oldModel = domainTree.getModel();
		// Filter settings carry over only when both the old and the new model are
		// DomainTreeModels. The first call replaces a null model, so nothing is copied.
		if(oldModel instanceof DomainTreeModel && treeModel instanceof DomainTreeModel) {
			((DomainTreeModel) treeModel).copyFilterProperties((DomainTreeModel)oldModel);
		}
		domainTree.setModel(treeModel);
		domainTree.setCellRenderer(new RepresentationTreeRenderer());
	}

	/**
	 * expand all tree nodes
	 */
	void expandAll() {
		// Each pass expands only the rows counted at its start, and newly shown children push
		// later rows down. Passes repeat until the row count stops growing. For example, 3 rows
		// where row 0 gains 2 children become 5 rows, so another pass runs.
		int begin;
		do {
			begin = getDomainTree().getRowCount();
			// expand rows until no new rows appear
			for (int i = 0; i < begin; i++) {
				getDomainTree().expandRow(i);
			}
		} while (getDomainTree().getRowCount() != begin);
	}

	/**
	 * collapse current tree node
	 * 
	 * @param path
	 */
	void collapsePath(TreePath path) {
		// Descendants are collapsed before the node itself because JTree remembers their expanded
		// state. Otherwise, re-expanding this node would reopen them. Every node of the subtree is
		// visited, leaves included.
		int count = getDomainTree().getModel().getChildCount(
				path.getLastPathComponent());
		for (int i = 0; i < count; i++) {
			Collection<Object> objectTreeArray = new ArrayList<Object>(Arrays
					.asList(path.getPath()));
			objectTreeArray.add(getDomainTree().getModel().getChild(
					path.getLastPathComponent(), i));
			collapsePath(new TreePath(objectTreeArray.toArray()));
		}
		getDomainTree().collapsePath(path);
	}

	/**
	 * collapse all tree
	 */
	void collapseAll() {
		// Only the root's children are collapsed. The root is hidden, and collapsing it would
		// leave no visible rows.
		int count = getDomainTree().getModel().getChildCount(
				getDomainTree().getModel().getRoot());
		for (int i = 0; i < count; i++) {
			Collection<Object> objectTreeArray = new ArrayList<Object>();
			objectTreeArray.add(getDomainTree().getModel().getRoot());
			objectTreeArray.add(getDomainTree().getModel().getChild(
					getDomainTree().getModel().getRoot(), i));
			collapsePath(new TreePath(objectTreeArray.toArray()));
		}
	}

	public void fireSearchPanel() {
		if (searchPanel != null) {
			// Toggles the search panel and keeps the toggle button in step; validate re-lays out
			// the panel.
			searchPanel.setVisible(!searchPanel.isVisible());
			if (tbtbShowSearch != null)
				tbtbShowSearch.setSelected(searchPanel.isVisible());
			validate();
		}
	}

	/**
	 * -1 means no hit has been shown yet. dtPK caches the hits of the last search.
	 */
	protected int currentSearchIndex = -1;
	protected List<DataObject.PK> dtPK;
	protected boolean isFromFirstSearch = true;

	/**
	 * Find next object with current search key and options
	 * 
	 * @param isNewSearch
	 *            need to research current value
	 * @param searchKey
	 *            current search queryString
	 * @param isDomain
	 *            search in domain
	 * @param isAppliance
	 *            search in appliance
	 * @param isAccount
	 *            search in account
	 * @param isFirmware
	 *            search in firmware
	 * @param isMatchCase
	 *            is case sentive
	 * @param isExact
	 *            is exact match
	 */
	public void searchNext(boolean isNewSearch, String searchKey,
			boolean isDomain, boolean isAppliance, boolean isAccount,
			boolean isFirmware, boolean isMatchCase, boolean isExact) {
		// A null key resets the search state.
		if (searchKey == null) {
			currentSearchIndex = -1;
			dtPK = null;
			return;
		}
		// Hits are recomputed when none are cached, when the position was reset, or when the
		// caller asks for it.
		if (currentSearchIndex == -1 || dtPK == null || isNewSearch) {
			// start new search
			dtPK = new ArrayList<DataObject.PK>(ModelUtil.searchDomain(getDomainTree().getModel(),
					searchKey, isDomain, isAppliance, isAccount, isFirmware,
					isMatchCase, isExact));
			currentSearchIndex = -1;
		}
		if (isFromFirstSearch) {
			// after node was selected manual, use this code
			currentSearchIndex = -1;
		}
		// Incremented before use, so -1 selects the first hit. With hits [a, b], successive calls
		// select a, then b. The third call finds index 2 out of range, shows the message and
		// resets to -1, so the next call selects a again.
		currentSearchIndex++;

		if (dtPK.isEmpty())
			JOptionPane.showMessageDialog(Main.mainFrame.frame, "Not found: \""
					+ searchKey + "\"", "Information",
					JOptionPane.INFORMATION_MESSAGE);
		else {
			// IndexOutOfBoundsException marks the end of the hit list.
			try {
				selectNode(dtPK.get(currentSearchIndex));
				isFromFirstSearch = false;
			} catch (IndexOutOfBoundsException e) {
				JOptionPane.showMessageDialog(Main.mainFrame.frame,
						"Not found: \"" + searchKey
								+ "\". Press \"Find Next\" to search from the top",
						"Information", JOptionPane.INFORMATION_MESSAGE);
				currentSearchIndex = -1;
			}
		}
	}

	public abstract void init();

	/**
	 * Return tree object
	 * 
	 * @return tree object
	 */
	public DomainTree getDomainTree() {
		// The flag is set even when rebuildTree throws a NullPointerException, so a failed rebuild
		// is not retried.
		if (!isTreeAlreadyRebuilded()) {
			try {
				this.rebuildTree();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			treeAlreadyRebuilded = true;
		}
		return domainTree;
	}

	public void setDomainTree(DomainTree domainTree) {
		this.domainTree = domainTree;
	}

	/**
	 * unselect all tree items
	 */
	public void clearSelection() {
		// Uses the field, so no rebuild is triggered. The selection guard is not set, so the
		// controller is told about the cleared selection.
		domainTree.clearSelection();
	}

	/**
	 * Listener for popup menu and double clicks in the tree.
	 */
	class PopupListener extends MouseAdapter {
		@Override
		public void mousePressed(MouseEvent e) {
			if (e.getClickCount() == 2)
				treeDoubleClick(e);

			// A right click first selects the row under the pointer, so popup actions apply to it.
			// Clicking empty space passes a null path, which clears the selection.
			if (SwingUtilities.isRightMouseButton(e)) {
				TreePath eventPath = getDomainTree().getPathForLocation(e.getX(),
						e.getY());
				getDomainTree().setSelectionPath(eventPath);

			}

			// Checked on both press and release because platforms differ in which of the two is
			// the popup trigger.
			maybeShowPopup(e);
		}

		@Override
		public void mouseReleased(MouseEvent e) {
			maybeShowPopup(e);

		}

		private void maybeShowPopup(MouseEvent e) {
			if (e.isPopupTrigger()) {
				TreePath eventPath = getDomainTree().getPathForLocation(e.getX(),
						e.getY());
				if (eventPath != null
						&& eventPath.getLastPathComponent() != null) {
					// Tree nodes are PKs resolved through the DataMap. No popup appears if the
					// object is not loaded.
					DataObject.PK pk = (DataObject.PK) eventPath.getLastPathComponent();
					DataObject object = DataMap.getInstance().get(pk);
					if (object == null)
						return;
					Representation representation;
					// A domain's actions depend on which kind of tree shows it. Every other object
					// uses its own representation.
					if (object instanceof DomainDO) {
						DomainTreeModel domainTreeModel = (DomainTreeModel) getDomainTree()
								.getModel();
						if (domainTreeModel.isAccountTreeModel()) {
							representation = AccountDomainRepresentation
									.getInstance();
						} else if (domainTreeModel.isApplianceTreeModel()) {
							representation = ApplianceDomainRepresentation
									.getInstance();
						} else if (domainTreeModel.isAlertRuleTreeModel()) {
							representation = AlertRuleDomainRepresentation
									.getInstance();
						} else if (domainTreeModel
								.isConfigurationProfileTreeModel()) {
							representation = ConfigurationProfileDomainRepresentation
									.getInstance();
						} else {
							representation = DomainRepresentation.getInstance();
						}
					} else
						representation = (Representation) object
								.representation();
					if (representation == null) {
						return;
					}

					Action[] actions = representation.getActions(
							getInternalFramePanel().mainFrame.mainFrameController,
							object);
					if (actions == null || actions.length == 0)
						return; // not display empty popup menu
					JPopupMenu popupMenu = PopupUtil
							.createPopupMenuByActionsList(actions);
					popupMenu.addPopupMenuListener(new PopupMenuListener() {
						public void popupMenuCanceled(PopupMenuEvent e) {
						}

						public void popupMenuWillBecomeInvisible(
								PopupMenuEvent e) {
							popupMenuHide();
						}

						public void popupMenuWillBecomeVisible(
								PopupMenuEvent e) {
						}

					});
					// Subclasses enable or disable the actions here, before the menu is shown.
					configActionsAccessibility(object);
					popupMenu.show(e.getComponent(), e.getX(), e.getY());
				}

			}
		}

		/**
		 * Only these object types open an editor. The edit calls take no argument, so the clicked
		 * object is not passed to them.
		 */
		private void treeDoubleClick(MouseEvent e) {
			TreePath eventPath = getDomainTree().getPathForLocation(e.getX(), e.getY());
			if (eventPath != null && eventPath.getLastPathComponent() != null) {
				DataObject.PK pk = (DataObject.PK) eventPath.getLastPathComponent();
				DataObject object = DataMap.getInstance().get(pk);
				if (object == null)
					return;
				Representation representation = (Representation) object.representation();
				if (representation == null)
					return;
				if (object instanceof AccountDO) {
					Main.mainFrame.mainFrameController.editAccount();
				} else if (object instanceof FirmwareDO) {
					Main.mainFrame.mainFrameController.editFirmware();
				} else if (object instanceof RoleDO) {
					Main.mainFrame.mainFrameController.editRole();
				} else if (object instanceof AlertDO) {
					Main.mainFrame.mainFrameController.editAlert();
				} else if (object instanceof ConfigurationProfileDO) {
					Main.mainFrame.mainFrameController.editProfile();
				}
			}
		}
	}

	protected void popupMenuHide() {

	}

	/**
	 * Configure accessibility of actions in popup manu
	 * 
	 * @param object
	 *            in tree
	 */
	protected void configActionsAccessibility(DataObject object) {

	}

	// add in some classes
	public List<? extends DataObject.PK> getVisibleNodes() {
		// Returns null unless a subclass overrides it with the PKs of its shown nodes.
		return null;
	}
	
	/**
	 * Get path (from root to specified domain) for given domain
	 * Needed to calculate treePath in place where it's not possible to find out it via domainTree object
	 * because of its model is not initialized yet
	 * @param pk PK of the domain to find path for
	 * @return list of DomainDO.PK elements, represents tree path; root and pk if the domain has no parent or does not exist
	 */
	protected DomainDO.PK[] getPathForDomain(DomainDO.PK pk) {
		// Walks up the parent links recursively. Domain C under B under A, where A has no parent,
		// gives [root, A, B, C]. A missing domain gives [root, pk].
		DomainDO domain = DataMap.getInstance().getDomainDO(pk);
		DomainDO.PK parentPK = domain == null ? null : domain.getParentDomainPK();
		final DomainDO.PK[] array;
		if (parentPK == null) {
			array = new DomainDO.PK[] {
					(DomainDO.PK) getDomainTree().getModel().getRoot(), pk };
		} else {
			Collection<DomainDO.PK> list = new ArrayList<DomainDO.PK>();
			list.addAll(Arrays.asList(getPathForDomain(parentPK)));
			list.add(pk);
			array = CollectionUtils.toArray(list,
					DomainDO.PK.class);
		}
		return array;
	}
}
