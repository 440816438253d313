/*
 * Turns the address list of a set of connection properties into server connections, then walks
 * them in order with one shared list iterator. resolveAddresses must run before the other methods,
 * because it creates that iterator. getNextConnection advances the iterator and records the result
 * as the current connection, and refreshManager restarts it from the first entry.
 */
package com.lanroto.impact.client.transport;

import com.lanroto.impact.client.gui.forms.login.ConnectionPropertiesV2;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.logging.Logger;

import org.apache.commons.lang.StringUtils;

/**
 * Holds the server connections built from the connection properties and
 * iterates over them.
 */
public class ConnectionManager {

    private static final Logger LOGGER = Logger.getLogger(ConnectionManager.class.getName());

    private List<ServerConnection> serverConnections;
    private ListIterator<ServerConnection> listIterator;
    private ServerConnection currentServerConnection;

    public ConnectionManager() {
        serverConnections = new ArrayList<ServerConnection>();
    }

    /**
     * Adds one connection for each address whose host is non-empty. The list is never cleared
     * here, so a second call appends the same entries again. Throws IllegalStateException if no
     * host qualified.
     */
    public void resolveAddresses(ConnectionPropertiesV2 connectionProperties) throws Exception {
        for (int i = 0; i < connectionProperties.getAddresses().size(); i++) {
            resolveAddress(connectionProperties, i);
        }
        initializeIterator();
    }

    private void initializeIterator() {
        if (serverConnections.isEmpty()) {
            throw new IllegalStateException("Connections list is empty");
        }
        listIterator = serverConnections.listIterator();
    }

    protected void resolveAddress(ConnectionPropertiesV2 connectionProperties, int index) throws UnknownHostException {
        // isNotEmpty rejects both null and "", so addresses with hosts "" and "srv" yield one
        // connection.
        if(StringUtils.isNotEmpty(connectionProperties.getAddresses().get(index).getHost())) {
            ServerConnectionImpl serverConnection = new ServerConnectionImpl(connectionProperties);
            serverConnection.setHost(connectionProperties.getAddresses().get(index).getHost());
            serverConnection.setPort(connectionProperties.getAddresses().get(index).getPort());
            serverConnections.add(serverConnection);
        }
    }

    public ServerConnection getNextConnection() {
        // Calling this past the last entry makes the iterator throw NoSuchElementException.
        return currentServerConnection = listIterator.next();
    }

    public boolean hasNextConnection() {
        return listIterator.hasNext();
    }


    public ServerConnection getCurrentConnection() {
        // Picks the first unused entry lazily, and returns null when none was chosen and none
        // remain.
        if (currentServerConnection == null && hasNextConnection()) {
            getNextConnection();
        }
        return currentServerConnection;
    }

    public void refreshManager() {
        listIterator = serverConnections.listIterator();
        currentServerConnection = null;
    }
}
