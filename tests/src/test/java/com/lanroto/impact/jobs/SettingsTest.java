/*
 * Changes local settings through the console's dialogs, then reloads Configuration from storage to
 * prove the values were saved and not only held in memory. The connection and preferences tests
 * fill named text fields through the text helper, which reads the field by name from the form. The
 * column test opens the chooser through chooseColumns, hides one column, and checks the stored
 * column layout before and after Reset Tables Layout. The connection test restores the first
 * connection as default before logging back in, so later tests keep their log-in.
 */
package com.lanroto.impact.jobs;

import com.lanroto.impact.client.Configuration;
import com.lanroto.impact.client.gui.ColumnChooseDialog;
import com.lanroto.impact.client.gui.ColumnProperties;
import com.lanroto.impact.client.gui.GTAService;
import com.lanroto.impact.client.gui.controls.ImpactTable;
import com.lanroto.impact.client.gui.forms.login.ConnectionPropertiesV2;

import java.awt.Window;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.JTableHeader;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Local settings: server connections (log-in Setup), preferences with go-to-appliance services, table columns. */
public class SettingsTest extends ClientTest {

	@Test
	public void connectionSetupIsSavedAndReadBack() throws Exception {
		openLogIn();
		JDialog logIn = dialog(LOG_IN);
		click(button(logIn, "Setup"));
		JDialog setup = dialog("Setup");
		// Add is clicked directly on the event thread, and the new entry's fields are then filled
		// by name.
		edt(() -> button(setup, "Add").doClick());
		edt(() -> {
			text(setup, "tfConnectionName", "second");
			text(setup, "tfAddressPrimary", "localhost");
			text(setup, "tfPortPrimary", "9443");
		});
		click(button(setup, "OK"));
		waitUntil(() -> !setup.isShowing());
		click(button(logIn, "Cancel"));
		waitUntil(() -> !logIn.isShowing());

		// Reloading from storage overwrites the in-memory settings, so the asserts below only pass
		// if OK wrote them out.
		Configuration.loadConfiguration();
		// The newly added connection has become the default.
		ConnectionPropertiesV2 second = Configuration.getDefaultConnection();
		assertEquals("second", second.getName());
		assertEquals("localhost", second.getHostPrimary());
		assertEquals(Integer.valueOf(9443), second.getPortPrimary());
		// The original connection plus "second" make two.
		assertEquals(2, Configuration.getConnections().size());

		// Makes the first connection default again so the closing log-in and later tests use it.
		Configuration.setDefaultConnection(Configuration.getConnections().get(0));
		click(controller.actionManager.loginAction);
		logIn(0, "admin", "admin");
		waitUntil(ClientTest::loggedIn);
	}

	@Test
	public void preferencesAndGoToApplianceServicesAreSavedAndReadBack() throws Exception {
		click(controller.actionManager.preferencesAction);
		JDialog preferences = dialog("Preferences");
		edt(() -> text(preferences, "tfBrowser", "firefox"));
		click(button(preferences, "Add Go To Appliance Service"));
		JDialog service = dialog("Add Go To Appliance Service");
		edt(() -> {
			find(service, JTextField.class).get(0).setText("ssh");
			// The command keeps the %user% and %host% placeholders exactly as typed.
			find(service, JTextArea.class).get(0).setText("ssh %user%@%host%");
		});
		click(button(service, "OK"));
		waitUntil(() -> !service.isShowing());
		click(button(preferences, "OK"));
		waitUntil(() -> !preferences.isShowing());

		Configuration.loadConfiguration();
		assertEquals("firefox", Configuration.getWebBrowser());
		// A new service is appended, so it is the last entry.
		GTAService ssh = Configuration.getProtocolCommands().get(Configuration.getProtocolCommands().size() - 1);
		assertEquals("ssh", ssh.getService());
		assertEquals("ssh %user%@%host%", ssh.getCommand());
		// The "<default>" entry stays first.
		assertEquals("<default>", Configuration.getProtocolCommands().get(0).getService());
	}

	@Test
	public void columnChooserHidesAColumnUntilTheLayoutsAreReset() throws Exception {
		edt(() -> controller.getInternalFrame().leftControlPanel.showTab("ROLES"));
		// The Roles tab's table is the first ImpactTable in the internal frame.
		ImpactTable table = edt(() -> find(controller.getInternalFrame(), ImpactTable.class).get(0));
		int columns = table.getColumnCount();
		JDialog dialog = chooseColumns(table);
		// Unchecks the first checked box, which hides exactly one shown column.
		edt(() -> find(dialog, JCheckBox.class).stream().filter(AbstractButton::isSelected).findFirst().get().setSelected(false));
		click(button(dialog, "OK"));
		waitUntil(() -> !dialog.isShowing());

		// The shown columns drop by one, for example from 5 to 4.
		assertEquals(columns - 1, (int) edt(table::getColumnCount));
		// Column preferences are stored under the table's caption, and one of them is now marked
		// hidden.
		ColumnProperties[] stored = ColumnChooseDialog.loadPreferences(table.getTableCaption());
		assertTrue(Arrays.stream(stored).anyMatch(c -> !c.isColumnDisplay()));
		edt(() -> controller.actionManager.resetTablesLayoutAction.actionPerformed(null));
		// After the reset no preferences are stored for that caption, so loadPreferences returns
		// null.
		assertNull(ColumnChooseDialog.loadPreferences(table.getTableCaption()));
	}

	/** Opens the column dialog from the table header's popup menu. */
	static JDialog chooseColumns(ImpactTable table) throws Exception {
		JTableHeader header = table.getTableHeader();
		// Right-button press at x 20, y 5 inside the header, with the popup-trigger flag set to
		// true, opens the header's popup menu.
		edt(() -> header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
				MouseEvent.BUTTON3_DOWN_MASK, 20, 5, 1, true, MouseEvent.BUTTON3)));
		// The popup may sit in a window of its own, so every open window is searched for the menu
		// item.
		JMenuItem chooser = edt(() -> Arrays.stream(Window.getWindows()).flatMap(w -> find(w, JMenuItem.class).stream())
				.filter(m -> "Column selection...".equals(m.getText())).findFirst().get());
		click(chooser);
		return dialog("Choose columns");
	}

	private static void text(Object form, String name, String text) {
		try {
			((JTextField) field(form, name)).setText(text);
		} catch (Exception e) {
			// Reflection errors are rethrown unchecked, so callers need no throws clause.
			throw new RuntimeException(e);
		}
	}
}
