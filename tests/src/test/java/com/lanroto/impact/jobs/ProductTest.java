package com.lanroto.impact.jobs;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.gui.DomainTree;
import com.lanroto.impact.client.gui.LeftControlPanel;
import com.lanroto.impact.client.gui.controls.ImpactTable;
import com.lanroto.impact.client.gui.representation.DOTableModel;
import com.lanroto.impact.client.gui.representation.ImpactTreeModel;
import com.lanroto.impact.model.ApplianceDO;
import com.lanroto.impact.model.ApplianceProductDO;
import com.lanroto.impact.model.ConfigurationProfileDO;
import com.lanroto.impact.model.DataMap;
import com.lanroto.impact.model.DataObject;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.DomainDO;
import com.lanroto.impact.model.ModelConstants;
import com.lanroto.impact.model.plugin.CommandDO;
import com.lanroto.impact.model.plugin.CommandDescriptorDO;
import com.lanroto.impact.model.plugin.PluginMetaDataDO;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

import org.junit.BeforeClass;

/**
 * Base of the appliance, profile and repository job tests: the console of ClientTest with a registered demo
 * product, "Gate" (DemoPlugin), whose devices TA-0001, TB-0002 and TC-0003 call in as tentative appliances
 * (the stand-in setting standin.tentative); helpers to select tree nodes and answer file choosers and confirms.
 */
public abstract class ProductTest extends ClientTest {
	protected static final DomainDO.PK ROOT = ModelConstants.GLOBAL_ROOT_DOMAIN_PK;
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

	/** Selects the node in the tree of its view (a domain: in the Appliances view), as a click would. */
	protected static void select(DataObject.PK pk) throws Exception {
		selectIn(pk instanceof DomainDO.PK ? LeftControlPanel.TID_APPLIANCES : null, pk);
	}

	/** Selects the node in the tree of the view (null: of its own view) and waits for the selection. */
	protected static void selectIn(String view, DataObject.PK pk) throws Exception {
		edt(() -> {
			if (view == null)
				controller.goToView(pk);
			else
				controller.getInternalFrame().leftControlPanel.showTab(view);
			tree().setSelectionPath(((ImpactTreeModel) tree().getModel()).getPathForPk(pk));
		});
		waitUntil(() -> controller.primarySelection.equals(Collections.singletonList(pk)));
		// the selected node is read again in the background (TreeSynchronizer); a job started earlier would race it
		reread();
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
		JDialog confirm = dialog("Confirm");
		click(button(confirm, button));
		waitUntil(() -> !confirm.isShowing());
	}

	@SuppressWarnings("unchecked")
	protected static <T extends DataObject> T get(DataObject.PK pk) {
		return (T) DataMap.getInstance().get(pk);
	}

	/** The tentative appliance, attached to the root domain (once). */
	protected static ApplianceDO.PK attached(String serial) throws Exception {
		if (Boolean.TRUE.equals(appliance(serial).getFromUAL())) {
			List<ApplianceDO.PK> unassigned = Main.transport.getApplianceManagementTransport().getUnassignedAppliances().getExpectedPks();
			DataMap.getInstance().merge(Main.transport.getApplianceManagementTransport().moveAppliances(unassigned.stream()
					.filter(pk -> serial.equals(DataMap.getInstance().getApplianceDO(pk).getSerialNumber())).collect(Collectors.toList()), ROOT));
		}
		reload(ROOT);
		return appliance(serial).getAppliancePK();
	}

	protected static void reload(DataObject.PK pk) throws Exception {
		edt(() -> {
			DataMap.getInstance().get(pk, true);
			controller.dataStructureChanged(Collections.singletonList(pk));
		});
	}

	protected static ApplianceDO appliance(String serial) {
		return DataMap.getInstance().getDomainDO(ROOT).getAppliancePKs().stream().map(DataMap.getInstance()::getApplianceDO)
				.filter(a -> serial.equals(a.getSerialNumber())).findFirst().orElse(null);
	}

	/** Checks the row of the appliance with the serial number in the wizard's table. */
	protected static void check(JDialog wizard, String serial) throws Exception {
		edt(() -> {
			DOTableModel model = (DOTableModel) find(wizard, ImpactTable.class).get(0).getModel();
			model.setRowsChecked(model.getRows().stream().filter(pk ->
					serial.equals(DataMap.getInstance().getApplianceDO((ApplianceDO.PK) pk).getSerialNumber())).collect(Collectors.toList()), true);
		});
	}

	/** A new profile of the root domain with the content, saved as the profile dialog saves it, and shown. */
	protected static ConfigurationProfileDO.PK save(String name, String content) throws Exception {
		ConfigurationProfileDO profile = new ConfigurationProfileDO();
		profile.nullifyPK();
		profile.setName(name);
		profile.setDomainPK(ROOT);
		ConfigurationProfileDO.PK pk = (ConfigurationProfileDO.PK) Main.transport.getConfigurationManagementTransport()
				.saveConfigurationProfile(profile).getExpectedPk();
		Main.transport.getConfigurationManagementTransport().uploadConfigurationProfile(pk, content.getBytes());
		reload(ROOT);
		return pk;
	}

	/** Runs the product's command now on the appliance with the value of its first parameter, as the command form would. */
	protected static void run(ApplianceDO.PK pk, CommandDescriptorDO descriptor, Integer value) throws Exception {
		CommandDO command = descriptor.createEmptyCommand();
		command.addParameter(descriptor.getParameterDescriptors()[0], value);
		Main.transport.getSchedulerManagementTransport().performScheduledCommand(Collections.singletonList(pk), command, null, null);
	}

	protected static PluginMetaDataDO plugin() {
		return DataMap.getInstance().getApplianceProductDO(product).getPluginMetaDataDO();
	}
}
