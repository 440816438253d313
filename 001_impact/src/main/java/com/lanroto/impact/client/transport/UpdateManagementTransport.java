/*
 * Declares calls for the server's full version, update information for given parameters, and the
 * server's time.
 */
package com.lanroto.impact.client.transport;

import java.util.Map;

/**
 * com.lanroto.impact.client.transport.UpdateManagementTransport interface
 * <p/>
 */
public interface UpdateManagementTransport {
    String getServerFullVersion();
    Map getUpdateInfo(Map params);
    Long getCurrentTimeMillis();
}
