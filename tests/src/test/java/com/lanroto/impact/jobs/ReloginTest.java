package com.lanroto.impact.jobs;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.transport.ClientLoginModule;

import java.util.List;

import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** Sessions of this stand-in expire after 2 s idle: the next call asks to log in again and then goes through. */
public class ReloginTest {

	@BeforeClass
	public static void startClient() throws Exception {
		System.setProperty("standin.session.expiry", "2000");
		ClientTest.start();
	}

	@Test
	public void expiredSessionIsRenewedAndTheCallRetried() throws Exception {
		ClientLoginModule.SessionInfo expired = Main.transport.getSessionInfo();
		Thread.sleep(2500);
		ClientTest.edt(() -> ClientTest.controller.refreshCurrentTreeSelection());
		JDialog question = ClientTest.dialog("Relogin");
		ClientTest.click(ClientTest.button(question, "Relogin and retry"));
		JDialog credentials = ClientTest.dialog(ClientTest.LOG_IN);
		ClientTest.edt(() -> {
			List<JTextField> fields = ClientTest.find(credentials, JTextField.class);
			assertTrue(!fields.get(0).isEditable() && "admin".equals(fields.get(0).getText()));
			fields.get(1).setText("admin");
		});
		ClientTest.click(ClientTest.button(credentials, "Connect"));
		ClientTest.waitUntil(() -> !credentials.isShowing() && Main.transport.getSessionInfo() != expired);
		assertNotSame(expired, Main.transport.getSessionInfo());
		assertTrue(ClientTest.loggedIn());
	}
}
