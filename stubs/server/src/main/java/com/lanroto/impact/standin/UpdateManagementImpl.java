package com.lanroto.impact.standin;

import com.lanroto.impact.ejb.session.UpdateManagement3BI;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the server's UpdateManagement3BI. Its version is worked out, as the client's
 * ResourceFactory.getFullVersion does, from the /build-info.properties the client module ships, so the two match.
 */
final class UpdateManagementImpl implements UpdateManagement3BI {
	public String getServerFullVersion() {
		Properties p = new Properties();
		try (InputStream in = UpdateManagementImpl.class.getResourceAsStream("/build-info.properties")) {
			if (in != null) {
				p.load(in);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return p.getProperty("specification.version", "") + '.' + p.getProperty("release.state", "") + '.'
				+ p.getProperty("build.number", "");
	}

	/** No updates are offered. */
	public Map getUpdateInfo(Map request) {
		return new HashMap();
	}

	public long getCurrentTimeMillis() {
		return System.currentTimeMillis();
	}
}
