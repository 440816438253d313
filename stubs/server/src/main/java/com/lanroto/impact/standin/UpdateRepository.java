package com.lanroto.impact.standin;

import com.lanroto.impact.util.XMLUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HexFormat;

import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the console's update repository, which the client's client.update.Updater reads: at CONTEXT on the
 * stand-in's https server it serves the repository.xml of one folder (setting standin.update.dir; none by default,
 * and then UpdateManagementImpl names no repository) and the plain files its artifacts list by path. The md5 and
 * size of each artifact are worked out from its file as the list is served.
 */
final class UpdateRepository implements HttpHandler {
	static final String CONTEXT = "/update/";

	/** @return the folder, or null when none is set or it holds no repository.xml */
	static File dir() {
		String dir = System.getProperty("standin.update.dir");
		return dir != null && new File(dir, "repository.xml").isFile() ? new File(dir) : null;
	}

	public void handle(HttpExchange exchange) throws IOException {
		try {
			String name = exchange.getRequestURI().getPath().substring(CONTEXT.length());
			File dir = dir();
			byte[] body = null;
			if (dir != null) {
				Document repository;
				try (InputStream in = new FileInputStream(new File(dir, "repository.xml"))) {
					repository = XMLUtils.load(in, null);
				}
				NodeList artifacts = repository.getElementsByTagName("artifact");
				for (int i = 0; i < artifacts.getLength(); i++) {
					Element artifact = (Element) artifacts.item(i);
					byte[] content = Files.readAllBytes(new File(dir, artifact.getAttribute("path")).toPath());
					artifact.setAttribute("md5", HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(content)));
					artifact.setAttribute("size", String.valueOf(content.length));
					body = name.equals(artifact.getAttribute("path")) ? content : body;
				}
				if (name.equals("repository.xml")) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					TransformerFactory.newInstance().newTransformer().transform(new DOMSource(repository), new StreamResult(out));
					body = out.toByteArray();
				}
			}
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) {
				exchange.getResponseBody().write(body);
			}
		} catch (Exception e) {
			throw new IOException(e);
		} finally {
			exchange.close();
		}
	}
}
