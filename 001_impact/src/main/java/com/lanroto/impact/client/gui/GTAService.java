package com.lanroto.impact.client.gui;

/**
 * A go-to-appliance service: a service (protocol) name and the command template that opens it,
 * e.g. "http" and "http://%url%" (see GTAHandler). Configuration stores the list with XStream, so
 * the field names are the element names in services.xml.
 */
public class GTAService {

    private final String service;
    private final String command;

    public GTAService(String service, String command) {
        this.service = service;
        this.command = command;
    }

    public String getService() {
        return service;
    }

    public String getCommand() {
        return command;
    }
}
