package com.lanroto.impact.standin;

import com.lanroto.impact.ejb.session.UpdateManagement3BI;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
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

	/**
	 * Names the stand-in's own update repository (UpdateRepository) when it has one, whatever the OS asked for:
	 * at localhost and, as the extra one, at the loopback address, the two addresses of this machine it listens on.
	 */
	public Map getUpdateInfo(Map request) {
		Map info = new HashMap();
		if (UpdateRepository.dir() != null) {
			info.put(REPOSITORY_URL, "https://localhost:" + StandInServer.port() + UpdateRepository.CONTEXT);
			info.put(EXTRA_REPOSITORY_URL, "https://" + InetAddress.getLoopbackAddress().getHostAddress() + ':'
					+ StandInServer.port() + UpdateRepository.CONTEXT);
		}
		return info;
	}

	public long getCurrentTimeMillis() {
		return System.currentTimeMillis();
	}
}
