package com.lanroto.impact.standin;

import com.lanroto.impact.ejb.session.AccountManagementBI;
import com.lanroto.impact.ejb.session.AlertManagementBI;
import com.lanroto.impact.ejb.session.AppAuditManagementBI;
import com.lanroto.impact.ejb.session.AppReportManagementBI;
import com.lanroto.impact.ejb.session.ApplianceManagementBI;
import com.lanroto.impact.ejb.session.AuditManagementBI;
import com.lanroto.impact.ejb.session.ConfigurationManagementBI;
import com.lanroto.impact.ejb.session.DomainManagementBI;
import com.lanroto.impact.ejb.session.LoggingBI;
import com.lanroto.impact.ejb.session.RepositoryManagementBI;
import com.lanroto.impact.ejb.session.RoleManagementBI;
import com.lanroto.impact.ejb.session.SchedulerManagementBI;
import com.lanroto.impact.ejb.session.UpdateManagement3BI;
import com.lanroto.impact.ejb.session.UserSessionManagementBI;
import com.lanroto.impact.exception.GMSecurityException;
import com.lanroto.impact.exception.InvalidSessionException;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.springframework.remoting.httpinvoker.SimpleHttpInvokerServiceExporter;

/**
 * Stand-in for the impact server, which is not rebuilt. It serves every *BI interface the client proxies
 * (ClientBeanFactory) by Spring HTTP invoker over https, at /remoting/&lt;BI simple name&gt;, from one in-memory
 * Store. Settings (system properties): standin.port (8080), standin.tls.dir (target/tls of this module),
 * standin.tls.password (changeit); the Store reads its own.
 * <p/>
 * The key pair is made for this machine at the first start with the JDK's keytool (server.p12), and the client's
 * trust store is exported beside it (client-truststore.p12): run the client with
 * -Djavax.net.ssl.trustStore=&lt;that file&gt; -Djavax.net.ssl.trustStorePassword=&lt;standin.tls.password&gt;.
 */
public final class StandInServer {
	private static HttpsServer server;
	private static ExecutorService executor;

	private StandInServer() {
	}

	public static void main(String[] args) throws Exception {
		String trustStore = start(Integer.getInteger("standin.port", 8080));
		System.out.println("Stand-in server at https://localhost:" + port() + "/remoting/; client trust store: "
				+ "-Djavax.net.ssl.trustStore=" + trustStore + " -Djavax.net.ssl.trustStorePassword=" + password());
	}

	/**
	 * Starts the stand-in on the port (0: any free one, see port()) with a freshly seeded store.
	 *
	 * @return the path of the trust store the client needs
	 */
	public static synchronized String start(int port) throws Exception {
		File dir = new File(System.getProperty("standin.tls.dir", defaultTlsDir()));
		File keyStore = new File(dir, "server.p12");
		File trustStore = new File(dir, "client-truststore.p12");
		if (!keyStore.exists() || !trustStore.exists()) {
			makeKeys(dir, keyStore, trustStore);
		}
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keyStore)) {
			ks.load(in, password().toCharArray());
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, password().toCharArray());
		SSLContext tls = SSLContext.getInstance("TLS");
		tls.init(kmf.getKeyManagers(), null, null);

		server = HttpsServer.create(new InetSocketAddress(port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(tls));
		Store store = new Store();
		export(store, UserSessionManagementBI.class, new UserSessionManagementImpl(store));
		export(store, UpdateManagement3BI.class, new UpdateManagementImpl());
		export(store, DomainManagementBI.class, new DomainManagementImpl(store));
		export(store, AccountManagementBI.class, new AccountManagementImpl(store));
		export(store, RoleManagementBI.class, new RoleManagementImpl(store));
		export(store, RepositoryManagementBI.class, new RepositoryManagementImpl(store));
		export(store, AuditManagementBI.class, new AuditManagementImpl(store));
		export(store, ApplianceManagementBI.class, new ApplianceManagementImpl(store));
		export(store, ConfigurationManagementBI.class, new ConfigurationManagementImpl(store));
		export(store, SchedulerManagementBI.class, new SchedulerManagementImpl(store));
		export(store, AlertManagementBI.class, new AlertManagementImpl(store));
		export(store, LoggingBI.class, new LoggingImpl(store));
		export(store, AppAuditManagementBI.class, new AppAuditManagementImpl(store));
		export(store, AppReportManagementBI.class, new AppReportManagementImpl(store));
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.start();
		return trustStore.getAbsolutePath();
	}

	public static synchronized int port() {
		return server.getAddress().getPort();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
		}
	}

	/**
	 * Each call runs under the store's one lock. An unknown or expired session (InvalidSessionException from
	 * Store.session) is answered as GMSecurityException flagged session-invalid where the method declares that,
	 * else as it is; the client's TransportImpl turns both into "Session expired / Relogin and retry".
	 */
	private static <T> void export(Store store, Class<T> bi, T impl) {
		Object locked = Proxy.newProxyInstance(bi.getClassLoader(), new Class<?>[] {bi}, (proxy, method, args) -> {
			synchronized (store) {
				try {
					return method.invoke(impl, args);
				} catch (InvocationTargetException e) {
					throw answer(method, e.getCause());
				}
			}
		});
		SimpleHttpInvokerServiceExporter exporter = new SimpleHttpInvokerServiceExporter();
		exporter.setServiceInterface(bi);
		exporter.setService(locked);
		exporter.afterPropertiesSet();
		server.createContext("/remoting/" + bi.getSimpleName(), exporter);
	}

	private static Throwable answer(Method method, Throwable t) {
		if (t instanceof InvalidSessionException
				&& Arrays.stream(method.getExceptionTypes()).anyMatch(c -> c.isAssignableFrom(GMSecurityException.class))) {
			GMSecurityException e = new GMSecurityException(t.getMessage());
			e.setSessionInvalid(true);
			return e;
		}
		return t;
	}

	private static String password() {
		return System.getProperty("standin.tls.password", "changeit");
	}

	/** target/tls beside this module's classes (stubs/server/target/classes), whatever the working folder. */
	private static String defaultTlsDir() throws Exception {
		File classes = new File(StandInServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		return new File(classes.getParentFile(), "tls").getPath();
	}

	private static void makeKeys(File dir, File keyStore, File trustStore) throws IOException, InterruptedException {
		dir.mkdirs();
		keyStore.delete();
		trustStore.delete();
		String cert = new File(dir, "server.cer").getPath();
		keytool("-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
				"-dname", "CN=localhost", "-ext", "SAN=dns:localhost,ip:127.0.0.1",
				"-keystore", keyStore.getPath(), "-storetype", "PKCS12", "-storepass", password());
		keytool("-exportcert", "-alias", "standin", "-keystore", keyStore.getPath(), "-storepass", password(),
				"-file", cert);
		keytool("-importcert", "-noprompt", "-alias", "standin", "-file", cert,
				"-keystore", trustStore.getPath(), "-storetype", "PKCS12", "-storepass", password());
	}

	private static void keytool(String... args) throws IOException, InterruptedException {
		List<String> command = new ArrayList<>();
		command.add(new File(new File(System.getProperty("java.home"), "bin"), "keytool").getPath());
		command.addAll(Arrays.asList(args));
		Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
		String output = new String(p.getInputStream().readAllBytes());
		if (p.waitFor() != 0) {
			throw new IOException("keytool " + args[0] + " failed: " + output);
		}
	}
}
