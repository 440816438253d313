package com.lanroto.impact.ejb.session;

import java.rmi.RemoteException;
import java.util.Map;

import javax.ejb.EJBObject;

/**
 * Remote component interface: every method declares RemoteException, so callers must handle
 * transport failures.
 */
public interface UpdateManagement
        extends EJBObject {
    /**
     * These key strings equal those in UpdateManagement3BI; keep both sets identical so either
     * view reads the same maps.
     */
    public final static String OS_VERSION     = "OS.VERSION";
    public final static String REPOSITORY_URL = "REPOSITORY.URL";
    public final static String EXTRA_REPOSITORY_URL = "EXTRA.REPOSITORY.URL";

    String getServerFullVersion() throws RemoteException;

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
    Map getUpdateInfo(Map request) throws RemoteException;
}
