package com.lanroto.impact.client.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;

/**
 * String properties in the .properties file format that keep their order: entries are stored in
 * insertion order and loaded in file order. Keys and values are escaped as java.util.Properties
 * does, which reads and writes each entry.
 */
public class OrderedProperties extends LinkedHashMap<String, String> {

	public String setProperty(String key, String value) {
		return put(key, value);
	}

	public void load(InputStream in) throws IOException {
		// Properties.load hands every entry to put, in file order.
		new Properties() {
			public synchronized Object put(Object key, Object value) {
				return OrderedProperties.this.put((String) key, (String) value);
			}
		}.load(in);
	}

	public void store(OutputStream out, String comments) throws IOException {
		StringBuilder text = new StringBuilder("#").append(comments).append(System.lineSeparator());
		for (Map.Entry<String, String> entry : entrySet()) {
			Properties single = new Properties();
			single.setProperty(entry.getKey(), entry.getValue());
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			single.store(bytes, null);
			String stored = bytes.toString("ISO-8859-1");
			// Drops the date comment that Properties writes first.
			text.append(stored.substring(stored.indexOf('\n') + 1));
		}
		out.write(text.toString().getBytes("ISO-8859-1"));
		out.flush();
	}
}
