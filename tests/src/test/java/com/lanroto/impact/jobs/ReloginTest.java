/*
 * Checks how the client recovers when its session has expired or the connection has dropped. The
 * session expiry is set before the client starts, and each test sleeps past it, makes the client
 * reach the server (a tree refresh or drawing the audit table), then answers the questions that
 * follow. relogIn walks the Relogin and log-in dialogs and waits until Main.transport holds a
 * SessionInfo other than the expired one. The tests share the client started once in startClient,
 * and each leaves it logged in for the next.
 */
package com.lanroto.impact.jobs;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.gui.DomainView;
import com.lanroto.impact.client.transport.ClientLoginModule;
import com.lanroto.impact.standin.StandInServer;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** Sessions of this stand-in expire after 2 s idle: the next call asks to log in again and then goes through. */
public class ReloginTest {

	@BeforeClass
	public static void startClient() throws Exception {
		// The value is set before ClientTest.start; 2000 ms is why the tests sleep 2500 ms, 500 ms
		// past expiry.
		System.setProperty("standin.session.expiry", "2000");
		ClientTest.start();
	}

	@Test
	public void expiredSessionIsRenewedAndTheCallRetried() throws Exception {
		ClientLoginModule.SessionInfo expired = Main.transport.getSessionInfo();
		Thread.sleep(2500);
		// The refresh runs on the event thread and needs the server, so it meets the expired
		// session and brings up the Relogin question.
		ClientTest.edt(() -> ClientTest.controller.refreshCurrentTreeSelection());
		relogIn(expired);
	}

	@Test
	public void wrongPasswordAtReloginSaysAuthenticationFailed() throws Exception {
		ClientLoginModule.SessionInfo expired = Main.transport.getSessionInfo();
		Thread.sleep(2500);
		ClientTest.edt(() -> ClientTest.controller.refreshCurrentTreeSelection());
		ClientTest.click(ClientTest.button(ClientTest.dialog("Relogin"), "Relogin and retry"));
		JDialog credentials = ClientTest.dialog(ClientTest.LOG_IN);
		// Index 1 is the password field; index 0 holds the read-only user name, as relogIn checks.
		ClientTest.edt(() -> ClientTest.find(credentials, JTextField.class).get(1).setText("wrong"));
		ClientTest.click(ClientTest.button(credentials, "Connect"));
		JDialog error = ClientTest.dialog("Error");
		String message = ClientTest.find(error, JOptionPane.class).get(0).getMessage().toString();
		ClientTest.click(ClientTest.button(error, "OK"));
		// The message is passed as the assertion text so a failure shows what the dialog said.
		assertTrue(message, message.startsWith("Authentication failed"));
		// After the failed attempt the Relogin question comes again, and relogIn answers it with
		// the right password.
		relogIn(expired);
	}

	@Test
	public void expiryMetWhileATableDrawsIsAskedAfterTheDrawing() throws Exception {
		ClientLoginModule.SessionInfo expired = idleInNewDomain("Drawn");
		drawAudit();
		relogIn(expired);
	}

	@Test
	public void connectionLostWhileATableDrawsIsAskedAfterTheDrawing() throws Exception {
		ClientLoginModule.SessionInfo lost = idleInNewDomain("Unplugged");
		// The port is kept so the server can be restarted where the client still connects.
		int port = StandInServer.port();
		StandInServer.stop();
		drawAudit();
		// The dialog titled "error" in lower case offers Retry, and the server is started again
		// before Retry is clicked so the retry reaches it.
		JDialog question = ClientTest.dialog("error");
		StandInServer.start(port);
		ClientTest.click(ClientTest.button(question, "Retry"));
		// the stand-in started again has lost the session
		relogIn(lost);
	}

	/** A new domain, shown, and 2.5 s idle: its session has expired and the tree's refreshes are over. */
	private static ClientLoginModule.SessionInfo idleInNewDomain(String name) throws Exception {
		DomainJobsTest.createDomain(ClientTest.controller.rootPk, name);
		// The session is read after the domain is created, so it is the one that then sits idle
		// past expiry.
		ClientLoginModule.SessionInfo session = Main.transport.getSessionInfo();
		Thread.sleep(2500);
		return session;
	}

	/** Shows the audit tab of the shown domain and draws the window: the audit table reads its row from the server. */
	private static void drawAudit() throws Exception {
		DomainView view = ClientTest.controller.getInternalFrame().getCurrentDomainView();
		// The latch lets the test thread wait for the runnable posted to the event thread; the 10
		// s await fails the test if drawing never finishes.
		CountDownLatch drawn = new CountDownLatch(1);
		SwingUtilities.invokeLater(() -> {
			view.showTab(view.auditForm);
			JRootPane pane = ClientTest.controller.mainFrame.frame.getRootPane();
			pane.validate();
			// validate lays the tab out first, and paintImmediately then draws on the event thread
			// within this runnable, so the audit table's read happens before the latch is counted
			// down.
			pane.paintImmediately(0, 0, pane.getWidth(), pane.getHeight());
			drawn.countDown();
		});
		assertTrue(drawn.await(10, TimeUnit.SECONDS));
	}

	private static void relogIn(ClientLoginModule.SessionInfo expired) throws Exception {
		JDialog question = ClientTest.dialog("Relogin");
		ClientTest.click(ClientTest.button(question, "Relogin and retry"));
		JDialog credentials = ClientTest.dialog(ClientTest.LOG_IN);
		ClientTest.edt(() -> {
			List<JTextField> fields = ClientTest.find(credentials, JTextField.class);
			// At relogin the user field is read-only and already holds admin; only the password is
			// typed.
			assertTrue(!fields.get(0).isEditable() && "admin".equals(fields.get(0).getText()));
			fields.get(1).setText("admin");
		});
		ClientTest.click(ClientTest.button(credentials, "Connect"));
		// The wait compares by identity, since a successful login leaves a different SessionInfo
		// object in the transport.
		ClientTest.waitUntil(() -> !credentials.isShowing() && Main.transport.getSessionInfo() != expired);
		assertNotSame(expired, Main.transport.getSessionInfo());
		assertTrue(ClientTest.loggedIn());
	}
}
