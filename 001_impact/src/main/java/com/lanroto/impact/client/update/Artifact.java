/*
 * Describes one file or directory in an update repository, read from an XML element's attributes:
 * a normalized path, version, size, lowercase MD5 hex string and directory flag. Equality and
 * hashing use only the path, so entries from two repositories with the same path match.
 * isDifferent then compares version, size and MD5 to decide whether the content changed.
 * isMd5Valid checks a stream's bytes against the stored hash.
 */
package com.lanroto.impact.client.update;

import com.lanroto.impact.util.StreamUtil;
import com.lanroto.impact.util.XMLUtils;

import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.w3c.dom.Element;

public class Artifact {
    private int size;
    private String path;
    private String version;
    private String md5;
    private boolean directory;

    public Artifact() {
    }

    public Artifact(Element e) {
        setPath(XMLUtils.getAttribute(e, "path"));
        setVersion(XMLUtils.getAttribute(e, "version"));
        setMd5(XMLUtils.getAttribute(e, "md5"));
        // A missing or non-numeric size attribute throws NumberFormatException out of the
        // constructor.
        size = Integer.parseInt(XMLUtils.getAttribute(e, "size"));
        String u = XMLUtils.getAttribute(e, "directory");
        if (u != null)
            setDirectory(Boolean.valueOf(u));
    }

    public String getPath() {
        return path;
    }

    final void setPath(String path) {
        // Backslashes become slashes and one trailing slash is dropped, so "lib\a\" and "lib/a"
        // give the same key. An empty path throws on charAt(-1).
        String p = path.replace('\\', '/');
        this.path = p.charAt(p.length() - 1) == '/' ? p.substring(0, p.length() - 1) : p;
    }

    public String getVersion() {
        return version;
    }

    final void setVersion(String version) {
        this.version = version.trim();
    }

    /**
     * A version mismatch decides first; with equal versions, a different size or MD5 counts as
     * changed.
     */
    public boolean isDifferent(Artifact a) {
        if (!version.equals(a.version))
            return true;
        if (size == a.size)
            return !md5.equals(a.md5);
        else
            return true;
    }

    public String getMd5() {
        return md5;
    }

    final void setMd5(String md5) {
        // Lowercased so it compares directly with Integer.toHexString output, which is lowercase.
        this.md5 = md5 == null ? "" : md5.toLowerCase();
    }


    public boolean isDirectory() {
        return directory;
    }

    final void setDirectory(boolean directory) {
        this.directory = directory;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public String toString() {
        return "Artifact{" +
                "path='" + path + "'" +
                ", version='" + version + "'" +
                ", md5='" + md5 + "'" +
                "}";
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Artifact)) return false;

        Artifact artifact = (Artifact) o;

        return path != null ? path.equals(artifact.path) : artifact.path == null;
    }

    public int hashCode() {
        return path != null ? path.hashCode() : 0;
    }

    /**
     * Reads the whole stream through an MD5 digest and compares each digest byte, as two hex
     * characters, with the stored md5. The stream is closed here.
     */
    public boolean isMd5Valid(InputStream is) throws IOException {

        DigestInputStream dis = null;
        try {
            dis = new DigestInputStream(is, MessageDigest.getInstance("MD5"));
            byte[] b = new byte[4096];

            while (dis.read(b) >= 0) {
            }
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException("MD5 is not supported");
        } finally {
            StreamUtil.closeSilently(dis);
        }
        byte[] bytes = dis.getMessageDigest().digest();
        // 16 digest bytes need exactly 32 hex characters; any other stored length fails at once.
        if ((bytes.length << 1) != md5.length())
            return false;
        for (int i = 0; i < bytes.length; i++) {
            // toHexString drops a leading zero, e.g. byte 0x0A gives "a", so a one-character
            // result must match "0a" in md5.
            String s = Integer.toHexString(((int) bytes[i] & 0xFF));
            if (s.length() == 1 && (md5.charAt(i << 1) != '0' || md5.charAt((i << 1) + 1) != s.charAt(0)))
                return false;
            else if (s.length() == 2 && (s.charAt(0) != md5.charAt(i << 1) || s.charAt(1) != md5.charAt((i << 1) + 1)))
                return false;
        }
        return true;
    }
}
