package com.lanroto.impact.util;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.EntityResolver;
import org.xml.sax.SAXException;

/**
 * DOM helpers.
 */
public final class XMLUtils {

    private XMLUtils() {
    }

    /**
     * @return the attribute's value, or null if the element has no such attribute
     */
    public static String getAttribute(Element element, String name) {
        Attr attr = element.getAttributeNode(name);
        return attr != null ? attr.getValue() : null;
    }

    /**
     * Parses a document. External entities, such as the DTD, are read through the resolver.
     */
    public static Document load(InputStream is, EntityResolver resolver)
            throws ParserConfigurationException, SAXException, IOException {
        DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        builder.setEntityResolver(resolver);
        return builder.parse(is);
    }
}
