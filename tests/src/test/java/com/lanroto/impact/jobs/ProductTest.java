package com.lanroto.impact.jobs;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.gui.DomainTree;
import com.lanroto.impact.client.gui.representation.ImpactTreeModel;
import com.lanroto.impact.model.ApplianceProductDO;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.DataTransferMap;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.tree.TreePath;

import org.junit.BeforeClass;

/**
 * Base of the appliance, profile and repository job tests: the console of ClientTest with a registered demo
 * product, "Gate" (DemoPlugin), whose devices TA-0001, TB-0002 and TC-0003 call in as tentative appliances
 * (the stand-in setting standin.tentative); helpers to select tree nodes and answer file choosers and confirms.
 */
public abstract class ProductTest extends ClientTest {
	protected static ApplianceProductDO.PK product;

	@BeforeClass
	public static void registerProduct() throws Exception {
		System.setProperty("standin.tentative", "TA-0001/7/1,TB-0002/7/1,TC-0003/7/1");
		DataTransferMap map = Main.transport.getRepositoryManagementTransport().uploadPlugin(
				Files.readAllBytes(DemoPlugin.file("Gate", 1).toPath()), false);
		DataMap.getInstance().merge(map);
		product = (ApplianceProductDO.PK) map.getExpectedPk();
		edt(controller::refresh);
	}

	/** Selects the nodes in the tree of the first one's view (as clicks would) and waits for the selection. */
	protected static void select(DataObject.PK... pks) throws Exception {
		edt(() -> controller.goToView(pks[0]));
		edt(() -> tree().setSelectionPaths(Arrays.stream(pks).map(((ImpactTreeModel) tree().getModel())::getPathForPk)
				.toArray(TreePath[]::new)));
		waitUntil(() -> controller.primarySelection.equals(Arrays.asList(pks)));
	}

	/** The tree of the current view. */
	protected static DomainTree tree() {
		return find(controller.getInternalFrame().leftControlPanel, DomainTree.class).get(0);
	}

	/** The nodes under the parent in the tree of the current view. */
	protected static List<Object> children(DataObject.PK parent) {
		List<Object> children = new ArrayList<>();
		for (int i = 0; i < tree().getModel().getChildCount(parent); i++)
			children.add(tree().getModel().getChild(parent, i));
		return children;
	}

	/** The showing component of the type in a showing dialog, waited for. */
	protected static <T extends Component> T showing(Class<T> type) throws Exception {
		AtomicReference<T> found = new AtomicReference<>();
		waitUntil(() -> {
			for (Window window : Window.getWindows())
				if (window instanceof JDialog && window.isShowing() && !find((JDialog) window, type).isEmpty())
					found.set(find((JDialog) window, type).get(0));
			return found.get() != null;
		});
		return found.get();
	}

	/** Answers the file chooser that opens with the file. */
	protected static void choose(File file) throws Exception {
		JFileChooser chooser = showing(JFileChooser.class);
		edt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	/** Answers the confirm dialog that opens with the button. */
	protected static void confirm(String button) throws Exception {
		click(button(dialog("Confirm"), button));
	}

	/** The message on the status bar. */
	protected static String status() {
		return find(controller.mainFrame.statusBar, JLabel.class).get(0).getText();
	}

	@SuppressWarnings("unchecked")
	protected static <T extends DataObject> T get(DataObject.PK pk) {
		return (T) DataMap.getInstance().get(pk);
	}
}
