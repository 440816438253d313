/*
 * Parses an update repository XML document into an ordered list of artifacts, a path-keyed index,
 * an OS and an optional version. load parses the stream with an entity resolver that serves the
 * built-in DTD for any system id containing repository.dtd. The constructor then reads the root
 * element's direct artifact children. getUpdatedFrom and getRemovedFrom compare two repositories
 * by path. They list the artifacts that are new or changed in the other repository, and those
 * missing from it.
 */
package com.lanroto.impact.client.update;

import com.lanroto.impact.util.XMLUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class Repository {
    private static final String DTD_NAME = "repository.dtd";
    /**
     * Embedded DTD served in place of the external file. Each artifact requires path, version, md5
     * and size, and a repository needs at least one artifact. os defaults to win32 and directory
     * to false.
     */
    private static final String DTD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" +
            "<!ELEMENT artifact EMPTY>\n" +
            "<!ATTLIST artifact\n" +
            "   path CDATA #REQUIRED\n" +
            "   version CDATA #REQUIRED\n" +
            "   md5 CDATA #REQUIRED\n" +
            "   size CDATA #REQUIRED\n" +
            "   directory (true|false) \"false\" \n" +
            ">\n" +
            "<!ELEMENT repository (artifact+)>\n" +
            "<!ATTLIST repository\n" +
            "   os (win32|mac|unix) \"win32\" \n" +
            "   version CDATA #IMPLIED\n" +
            ">\n";
    private List<Artifact> artifacts = new ArrayList<Artifact>();
    private OS os;
    private String version;
    /**
     * Keyed by normalized path; for duplicate paths the index keeps the last artifact while the
     * list holds both.
     */
    private Map<String, Artifact> index = new HashMap<String, Artifact>();

    public Repository(Element element) {
        String osAtr = XMLUtils.getAttribute(element, "os");
        // An absent attribute falls back to WIN32; a value outside the enum names makes valueOf
        // throw IllegalArgumentException.
        os = osAtr != null ? OS.valueOf(osAtr.toUpperCase()) : OS.WIN32;
        version = XMLUtils.getAttribute(element, "version");
        // Only direct children named artifact are read; text, comments and other elements are
        // skipped.
        for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element && "artifact".equals(child.getNodeName())) {
                Artifact a = new Artifact((Element) child);
                artifacts.add(a);
                index.put(a.getPath(), a);
            }
        }
    }

    public static Repository load(InputStream is) {
        try {
            Document document = XMLUtils.load(is, new EntityResolver() {
                public InputSource resolveEntity(String publicId, String systemId) {
                    // Matching by substring lets any system id containing the DTD name resolve to
                    // the embedded copy without fetching anything.
                    if (systemId != null && systemId.indexOf(DTD_NAME) >= 0) {
                        return new InputSource(new StringReader(DTD));
                    }
                    // other external entities resolve to nothing
                    return new InputSource(new StringReader(""));
                }
            });
            return new Repository(document.getDocumentElement());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns artifacts of the argument that this repository lacks or holds with a different
     * version, size or MD5. For example, the same path and version with size 10 here and 12 there
     * is listed.
     */
    public List<Artifact> getUpdatedFrom(Repository repository) {
        List<Artifact> res = new ArrayList<Artifact>();
        for (Artifact artifact : repository.artifacts) {
            String p = artifact.getPath();
            Artifact oldArt = index.get(p);
            if (oldArt == null || artifact.isDifferent(oldArt))
                res.add(artifact);
        }
        return res;
    }

    /**
     * Returns this repository's artifacts whose paths are absent from the argument's index.
     */
    public List<Artifact> getRemovedFrom(Repository repository) {
        List<Artifact> res = new ArrayList<Artifact>();
        for (Artifact artifact : artifacts) {
            if (repository.index.get(artifact.getPath()) == null)
                res.add(artifact);
        }
        return res;
    }

    public List<Artifact> getArtifacts() {
        return artifacts;
    }

    public OS getOs() {
        return os;
    }

    public String getVersion() {
        return version;
    }

    void setOs(OS os) {
        this.os = os;
    }

    void setVersion(String version) {
        this.version = version;
    }

    public String toString() {
        return "Repository{" +
                "artifacts=" + artifacts +
                '}';
    }

    public enum OS {
        WIN32, UNIX, MAC
    }

    /**
     * Loads two sample files relative to the working directory and prints what r2 adds or changes
     * relative to r, and what r holds that r2 lacks.
     */
    public static void main(String[] args) throws FileNotFoundException {
        Repository r = Repository.load(new FileInputStream("src/conf/repository.xml"));
        Repository r2 = Repository.load(new FileInputStream("src/conf/repository2.xml"));
        System.out.println("r = " + r);
        List<Artifact> newerFrom = r.getUpdatedFrom(r2);
        System.out.println("newerFrom = " + newerFrom);
        List<Artifact> removedFrom = r.getRemovedFrom(r2);
        System.out.println("removedFrom = " + removedFrom);
    }
}
