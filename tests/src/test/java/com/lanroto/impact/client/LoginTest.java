package com.lanroto.impact.client;

import com.lanroto.impact.client.transport.ServerConnection;
import com.lanroto.impact.ejb.session.UserSessionManagementBI;
import com.lanroto.impact.exception.GMLoginException;
import com.lanroto.impact.model.AccountDO;
import com.lanroto.impact.model.DataTransferMap;
import com.lanroto.impact.model.DomainDO;
import com.lanroto.impact.model.ModelConstants;
import com.lanroto.impact.model.Privilege;
import com.lanroto.impact.model.SessionStateHandle;
import com.lanroto.impact.model.UserCredentials;
import com.lanroto.impact.standin.StandInServer;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The log-in job through the client's own proxies (ClientBeanFactory) against the stand-in server, over https
 * with the trust store it exports: log-in with the seeded account, then the reads the main window
 * starts from (own account, root domain, privileges).
 */
public class LoginTest {
	@BeforeClass
	public static void startServer() throws Exception {
		System.setProperty("javax.net.ssl.trustStore", StandInServer.start(0));
		System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
		ClientBeanFactory.resetCaches();
		ClientBeanFactory.setConnection(connection(StandInServer.port()));
	}

	@AfterClass
	public static void stopServer() {
		ClientBeanFactory.resetCaches();
		StandInServer.stop();
	}

	@Test
	public void logsInAndReadsRootDomainAndPrivileges() throws Exception {
		UserSessionManagementBI usm = ClientBeanFactory.getUserSessionManagement();
		SessionStateHandle ssh = usm.login(new UserCredentials("admin", "admin"));
		AccountDO.PK account = usm.getAccountPKForSession(ssh);
		DomainDO.PK rootPk = usm.getRootDomainForSession(ssh);
		assertEquals(ModelConstants.GLOBAL_ROOT_DOMAIN_PK, rootPk);
		DataTransferMap root = ClientBeanFactory.getDomainManagementBean().getRootDomain(ssh);
		assertEquals(rootPk, root.getExpectedPk());
		DomainDO rootDO = (DomainDO) root.getExpectedDataObject();
		assertEquals(account, rootDO.getPrimaryAccountPK());
		assertTrue(rootDO.getAccountPKs().contains(account));
		assertEquals(new HashSet<>(Arrays.asList(Privilege.PRIVILEGIES)), usm.getPrivileges(ssh));
		assertTrue(usm.logout(ssh));
	}

	@Test(expected = GMLoginException.class)
	public void wrongPasswordIsRefused() throws Exception {
		ClientBeanFactory.getUserSessionManagement().login(new UserCredentials("admin", "wrong"));
	}

	private static ServerConnection connection(int port) {
		return new ServerConnection() {
			public String getHost() { return "localhost"; }
			public int getPort() { return port; }
			public String getProtocol() { return "https://"; }
			public String getURL() { return getProtocol() + getHost() + ":" + getPort(); }
			public String getProxyHost() { return null; }
			public int getProxyPort() { return 0; }
			public boolean useProxy() { return false; }
			public String getName() { return "stand-in"; }
			public String getProxyUser() { return null; }
			public String getProxyPassword() { return null; }
			public boolean isSecure() { return true; }
		};
	}
}
