/*
 * Checks that OrderedProperties round-trips through store and load with its insertion order and
 * its escaped text unchanged.
 */
package com.lanroto.impact.client.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class OrderedPropertiesTest {

    @Test
    public void storeAndLoadKeepOrderAndEscapes() throws Exception {
        OrderedProperties out = new OrderedProperties();
        out.setProperty("<default>", "telnet %ip%");
        // The space in the key, the ':' and '=' in the value and the non-ASCII é all need escaping
        // in the properties format.
        out.setProperty("web ui", "https://%ip%:8443/a=b\u00e9");
        out.setProperty("ssh", "ssh admin@%ip%");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // An empty comment writes a lone "#" line first.
        out.store(bytes, "");

        OrderedProperties in = new OrderedProperties();
        in.load(new ByteArrayInputStream(bytes.toByteArray()));
        assertEquals(Arrays.asList("<default>", "web ui", "ssh"), new ArrayList<String>(in.keySet()));
        assertEquals(out, in);
    }
}
