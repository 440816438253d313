package com.lanroto.impact.jobs;

import com.lanroto.impact.client.Configuration;
import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.gui.MainFrameController;
import com.lanroto.impact.client.gui.forms.login.ConnectionPropertiesV2;
import com.lanroto.impact.resources.ResourceFactory;
import com.lanroto.impact.standin.StandInServer;
import com.lanroto.impact.util.x509.X509Utils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Base of the job tests: one stand-in server and one console (client.Main, as a user starts it) per test JVM;
 * surefire forks a JVM per test class. The console is logged in as the seeded admin through its own log-in
 * dialog. Its connection's first address is a closed port and the second the stand-in, so every log-in fails
 * over once. The admin also holds an X.509 certificate, in the PKCS12 store x509Store (password "admin").
 * Helpers find windows and components and drive them on the event dispatch thread.
 */
public abstract class ClientTest {
	protected static final String LOG_IN = ResourceFactory.getMessage("main.login.caption");
	protected static MainFrameController controller;
	protected static File x509Store;

	@BeforeClass
	public static void startClient() throws Exception {
		start();
	}

	public static synchronized void start() throws Exception {
		if (controller != null)
			return;
		// saved connections and services of earlier runs (APPDATA is target/appdata, see the pom)
		if (new File("target/appdata").exists())
			try (Stream<Path> files = Files.walk(Paths.get("target/appdata"))) {
				files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
			}
		File dir = new File("target/x509");
		x509Store = new File(dir, "admin.gmc");
		File certificate = new File(dir, "admin.cer");
		if (!certificate.exists()) {
			dir.mkdirs();
			String password = X509Utils.getMD5PasswordDigest("admin");
			keytool("-genkeypair", "-alias", "certificate", "-keyalg", "RSA", "-dname", "CN=admin", "-keystore", x509Store.getPath(),
					"-storetype", "PKCS12", "-storepass", password);
			keytool("-exportcert", "-alias", "certificate", "-keystore", x509Store.getPath(), "-storepass", password, "-file",
					certificate.getPath());
		}
		System.setProperty("standin.admin.certificate", certificate.getPath());
		System.setProperty("javax.net.ssl.trustStore", StandInServer.start(0));
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
		int closedPort;
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		ConnectionPropertiesV2 connection = new ConnectionPropertiesV2("stand-in", "localhost", closedPort, "localhost",
				StandInServer.port(), false, "", null, "", "");
		Configuration.setConnections(new ArrayList<>(Arrays.asList(connection)));
		Configuration.setDefaultConnection(connection);
		Main.main(new String[0]);
		controller = Main.mainFrame.mainFrameController;
		logIn(0, "admin", "admin");
		waitUntil(ClientTest::loggedIn);
	}

	protected static boolean loggedIn() {
		return Main.transport != null && controller.rootPk != null && controller.getInternalFrame().isShowing();
	}

	/** Fills the log-in dialog that opens (auth method 0 password, 1 X.509 store) and presses Connect. */
	protected static void logIn(int method, String name, String password) throws Exception {
		JDialog dialog = dialog(LOG_IN);
		edt(() -> {
			find(dialog, JComboBox.class).get(0).setSelectedIndex(method);
			List<JTextField> fields = find(dialog, JTextField.class);
			fields.get(0).setText(name);
			fields.get(1).setText(password);
		});
		click(button(dialog, "Connect"));
	}

	/** Logs out when logged in, then opens the log-in dialog through the Log-in action. */
	protected static void openLogIn() throws Exception {
		edt(() -> {
			if (Main.transport != null)
				controller.actionManager.logoutAction.actionPerformed(null);
		});
		click(controller.actionManager.loginAction);
	}

	protected static void edt(Runnable runnable) throws Exception {
		SwingUtilities.invokeAndWait(runnable);
	}

	protected static <T> T edt(Callable<T> callable) throws Exception {
		AtomicReference<T> result = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(callable.call());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		return result.get();
	}

	/** Presses with the mouse later on the event dispatch thread, where it may open a modal dialog. */
	protected static void click(AbstractButton button) {
		SwingUtilities.invokeLater(() -> {
			for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED})
				button.dispatchEvent(new MouseEvent(button, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, 1, 1, 1,
						false, MouseEvent.BUTTON1));
		});
	}

	protected static void click(javax.swing.Action action) {
		SwingUtilities.invokeLater(() -> action.actionPerformed(null));
	}

	protected static void waitUntil(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(100))
			if (edt(condition))
				return;
		fail("timed out waiting");
	}

	/** Waits for the background re-reads of the tree (TreeSynchronizer) and the redraws they end with. */
	protected static void reread() throws Exception {
		waitUntil(() -> Thread.getAllStackTraces().values().stream()
				.noneMatch(stack -> Arrays.stream(stack).anyMatch(f -> f.getClassName().startsWith("javax.swing.SwingWorker"))));
		// their done() is on the event queue by then
		edt(() -> {});
	}

	/** The message on the status bar. */
	protected static String status() {
		return find(controller.mainFrame.statusBar, JLabel.class).get(0).getText();
	}

	/** The showing dialog with the title, waited for. */
	protected static JDialog dialog(String title) throws Exception {
		AtomicReference<JDialog> found = new AtomicReference<>();
		waitUntil(() -> {
			for (Window window : Window.getWindows())
				if (window instanceof JDialog && window.isShowing() && title.equals(((JDialog) window).getTitle()))
					found.set((JDialog) window);
			return found.get() != null;
		});
		return found.get();
	}

	/** The showing components of the type in the container, in layout order. */
	@SuppressWarnings("unchecked")
	protected static <T extends Component> List<T> find(Container container, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component component : container.getComponents()) {
			if (type.isInstance(component) && component.isShowing())
				found.add((T) component);
			if (component instanceof Container)
				found.addAll(find((Container) component, type));
		}
		return found;
	}

	/** The showing button with the text, or with the tool tip (tool bar buttons show no text). */
	protected static AbstractButton button(Container container, String text) {
		for (AbstractButton button : find(container, AbstractButton.class))
			if (text.equals(button.getText()) || text.equals(button.getToolTipText()))
				return button;
		throw new AssertionError("no button " + text);
	}

	/** A field of a form, for the inputs a test fills in. */
	@SuppressWarnings("unchecked")
	protected static <T> T field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(owner);
	}

	private static void keytool(String... args) throws Exception {
		List<String> command = new ArrayList<>(Arrays.asList(new File(System.getProperty("java.home"), "bin/keytool").getPath()));
		command.addAll(Arrays.asList(args));
		assertTrue(new ProcessBuilder(command).inheritIO().start().waitFor() == 0);
	}
}
