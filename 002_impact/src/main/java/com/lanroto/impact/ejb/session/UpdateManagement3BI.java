package com.lanroto.impact.ejb.session;

import java.util.Map;

/**
 * Local counterpart of UpdateManagement: the same map keys and methods, without RemoteException.
 */
public interface UpdateManagement3BI {
    public final static String OS_VERSION     = "OS.VERSION";
    public final static String REPOSITORY_URL = "REPOSITORY.URL";
    public final static String EXTRA_REPOSITORY_URL = "EXTRA.REPOSITORY.URL";

    String getServerFullVersion();

    /**
     * Checks whether new update file(s) can/must be downloaded to server
     * that is running on specified OS/architecture
     * @return Map - returns string value (String objects) for following
     *  constants:
     *  UPDATE_FILE_NAME - name of update .zip file that can be downloaded from
     *  REPOSITORY_URL
     *  VERSION - version of the software that is available for update
     *  REPOSITORY_URL - url for downloading update file
     */
    Map getUpdateInfo(Map request);

    /**
     * Present only on this local view, not on the remote UpdateManagement.
     */
    long getCurrentTimeMillis();
}
