/*
 * Checks how Repository compares an installed manifest with a new one. getUpdatedFrom must list
 * artifacts that are new or differ in version, checksum or size, and getRemovedFrom those missing
 * from the new manifest. Artifact.isMd5Valid must accept a matching checksum and reject others.
 * Each comparison loads two XML manifests from strings and calls the method on the old one with
 * the new one as argument.
 */
package com.lanroto.impact.client.update;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import junit.framework.TestCase;

public class RepositoryTest extends TestCase {

	/**
	 * The directory and the start script are identical, so they are absent from the result. One
	 * jar differs by version and another only by checksum, and two jars exist only in the new
	 * manifest. A jar whose file name changed appears as removed under its old path and updated
	 * under its new one.
	 */
	public void test() {
		String xml1 =
				"<repository>\n" +
				"	<artifact path=\"jre\" size=\"1024\" version=\"1.5\" directory=\"true\" md5=\"40a2fe70753b749804b929fb954fa7a6\"/>\n" +
				"	<artifact path=\"startgm.cmd\" size=\"1024\" version=\"2.2.0.90\" md5=\"40a2fe70753b749804b929fb954fa7a6\"/>\n" +
				"	<artifact path=\"lib/commons-lang.jar\" size=\"1024\" version=\"2.0\" md5=\"40a2fe70753b749804b929fb954fa7a6\"/>\n" +
				"	<artifact path=\"lib/gm-client.jar\" size=\"1024\" version=\"2.2.0.90\" md5=\"40a2fe70753b749804b929fb954fa7a6\"/>\n" +
				"	<artifact path=\"lib/kunststoff.jar\" size=\"1024\" version=\"1.0\" md5=\"40a2fe70753b749804b929fb954fa7a6\"/>\n" +
				"	<artifact path=\"cacerts\" size=\"1024\" version=\"2.2.0.90\" md5=\"40a2fe70753b749804b929fb954fa7a6\"/>\n" +
				"</repository>";

		String xml2 =
				"<repository>\n" +
				"	<artifact path=\"jre\" size=\"1024\" version=\"1.5\" directory=\"true\" md5=\"40a2fe70753b749804b929fb954fa7a6\"/>\n" +
				"	<artifact path=\"startgm.cmd\" size=\"1024\" version=\"2.2.0.90\" md5=\"40a2fe70753b749804b929fb954fa7a6\"/>\n" +
				"	<artifact path=\"lib/commons-lang.jar\" size=\"1024\" version=\"2.0.1\" md5=\"40a2fe70753b749804b929fb954fa7a6\"/>\n" +
				"	<artifact path=\"lib/gm-client.jar\" size=\"1024\" version=\"2.2.0.90\" md5=\"30a2fe70753b749804b929fb954fa7a6\"/>\n" +
				"	<artifact path=\"lib/jboss-client.jar\" size=\"1024\" version=\"4.0.2\" md5=\"40a2fe70753b749804b929fb954fa7a6\"/>\n" +
				"	<artifact path=\"lib/kunststoff2.jar\" size=\"1024\" version=\"1.0\" md5=\"40a2fe70753b749804b929fb954fa7a6\"/>\n" +
				"</repository>";
		Repository r1 = Repository.load(new ByteArrayInputStream(xml1.getBytes()));
		Repository r2 = Repository.load(new ByteArrayInputStream(xml2.getBytes()));
		// r1 is the installed side and r2 the new one; swapping them would swap which paths count
		// as added and which as removed.
		List<Artifact> updated = r1.getUpdatedFrom(r2);
		Set<String> expectedUpdated = new HashSet<String> (Arrays.asList(new String[] {
			"lib/commons-lang.jar",
			"lib/kunststoff2.jar",
			"lib/gm-client.jar",
			"lib/jboss-client.jar",
		}));

		// Each returned path must still be in the expected set; an unexpected path or a duplicate
		// fails when its remove returns false.
		for (Artifact artifact : updated) {
			assertTrue("updated artifacts must contain " + artifact.getPath(), expectedUpdated.remove(artifact.getPath()));
		}
		// Together with the loop, this demands exactly the expected paths in any order.
		assertTrue("updated artifacts missing " + expectedUpdated, expectedUpdated.isEmpty());

		// The certificate file is gone, and so is the old name of the renamed jar.
		List<Artifact> removed = r1.getRemovedFrom(r2);
		Set<String> expectedRemoved = new HashSet<String> (Arrays.asList(new String[] {
			"cacerts",
            "lib/kunststoff.jar"
		}));

		for (Artifact artifact : removed) {
			assertTrue("removed artifacts must contain " + artifact.getPath(), expectedRemoved.remove(artifact.getPath()));
		}
		assertTrue("removed artifacts missing " + expectedRemoved, expectedRemoved.isEmpty());
	}

	/**
	 * Every shared entry changed somehow. The directory changed by version, the start script only
	 * by checksum, one jar by version and another by both. Together with the one new jar, that
	 * makes five updated paths.
	 */
	public void testUpgrade() {
		String xml1 =
				"<repository>\n" +
				"	<artifact path=\"jre\" size=\"1024\" version=\"1.5\" directory=\"true\" md5=\"40a2fe70753b749804b929fb954fa7a6\"/>\n" +
				"	<artifact path=\"startgm.cmd\" size=\"1024\" version=\"2.2.0.90\" md5=\"40a2fe70753b749804b929fb954fa7a6\"/>\n" +
				"	<artifact path=\"lib/commons-lang.jar\" size=\"1024\" version=\"2.0\" md5=\"40a2fe70753b749804b929fb954fa7a6\"/>\n" +
				"	<artifact path=\"lib/gm-client.jar\" size=\"1024\" version=\"2.2.0.90\" md5=\"40a2fe70753b749804b929fb954fa7a6\"/>\n" +
				"	<artifact path=\"lib/kunststoff.jar\" size=\"1024\" version=\"1.0\" md5=\"40a2fe70753b749804b929fb954fa7a6\"/>\n" +
				"	<artifact path=\"cacerts\" size=\"1024\" version=\"2.2.0.90\" md5=\"40a2fe70753b749804b929fb954fa7a6\"/>\n" +
				"</repository>";

		String xml2 =
				"<repository>\n" +
				"	<artifact path=\"jre\" size=\"1024\" version=\"1.6\" directory=\"true\" md5=\"40a2fe70753b749804b929fb954fa7a6\"/>\n" +
				"	<artifact path=\"startgm.cmd\" size=\"1024\" version=\"2.2.0.90\" md5=\"10a2fe70753b749804b929fb954fa7a6\"/>\n" +
				"	<artifact path=\"lib/commons-lang.jar\" size=\"1024\" version=\"2.0.1\" md5=\"40a2fe70753b749804b929fb954fa7a6\"/>\n" +
				"	<artifact path=\"lib/gm-client.jar\" size=\"1024\" version=\"2.2.0.91\" md5=\"30a2fe70753b749804b929fb954fa7a6\"/>\n" +
				"	<artifact path=\"lib/weblogic-client.jar\" size=\"1024\" version=\"4\" md5=\"30a2fe70753b749804b929fb954fa7a6\"/>\n" +
				"</repository>";
		Repository r1 = Repository.load(new ByteArrayInputStream(xml1.getBytes()));
		Repository r2 = Repository.load(new ByteArrayInputStream(xml2.getBytes()));
		List<Artifact> updated = r1.getUpdatedFrom(r2);
		Set<String> expectedUpdated = new HashSet<String> (Arrays.asList(new String[] {
			"jre",
			"startgm.cmd",
			"lib/commons-lang.jar",
			"lib/gm-client.jar",
			"lib/weblogic-client.jar"
		}));

		for (Artifact artifact : updated) {
			assertTrue("updated artifacts must contain " + artifact.getPath(), expectedUpdated.remove(artifact.getPath()));
		}
		assertTrue("updated artifacts missing " + expectedUpdated, expectedUpdated.isEmpty());

		// Entries dropped from the new manifest are reported even when most others changed.
		List<Artifact> removed = r1.getRemovedFrom(r2);
		Set<String> expectedRemoved = new HashSet<String> (Arrays.asList(new String[] {
			"cacerts",
	        "lib/kunststoff.jar"
		}));

		for (Artifact artifact : removed) {
			assertTrue("removed artifacts must contain " + artifact.getPath(), expectedRemoved.remove(artifact.getPath()));
		}
		assertTrue("removed artifacts missing " + expectedRemoved, expectedRemoved.isEmpty());
	}

	/**
	 * A lower version in the new manifest still counts as an update, so versions are compared for
	 * difference, not order. Entries present only in the new manifest are updated, and the one
	 * present only in the installed one is removed.
	 */
	public void testDowngrade() {
		String xml1 =
				"<repository>\n" +
				"	<artifact path=\"jre\" size=\"1024\" version=\"1.6\" directory=\"true\" md5=\"40a2fe70753b749804b929fb954fa7a6\"/>\n" +
				"	<artifact path=\"startgm.cmd\" size=\"1024\" version=\"2.2.0.90\" md5=\"40a2fe70753b749804b929fb954fa7a6\"/>\n" +
				"	<artifact path=\"lib/commons-lang.jar\" size=\"1024\" version=\"2.0.1\" md5=\"40a2fe70753b749804b929fb954fa7a6\"/>\n" +
				"	<artifact path=\"lib/gm-client.jar\" size=\"1024\" version=\"2.2.0.91\" md5=\"30a2fe70753b749804b929fb954fa7a6\"/>\n" +
				"	<artifact path=\"lib/weblogic-client.jar\" size=\"1024\" version=\"4\" md5=\"40a2fe70753b749804b929fb954fa7a6\"/>\n" +
				"</repository>";

		String xml2 =
				"<repository>\n" +
				"	<artifact path=\"jre\" size=\"1024\" version=\"1.5\" directory=\"true\" md5=\"40a2fe70753b749804b929fb954fa7a6\"/>\n" +
				"	<artifact path=\"startgm.cmd\" size=\"1024\" version=\"2.2.0.90\" md5=\"40a2fe70753b749804b929fb954fa7a6\"/>\n" +
				"	<artifact path=\"lib/commons-lang.jar\" size=\"1024\" version=\"2.0\" md5=\"40a2fe70753b749804b929fb954fa7a6\"/>\n" +
				"	<artifact path=\"lib/gm-client.jar\" size=\"1024\" version=\"2.2.0.90\" md5=\"40a2fe70753b749804b929fb954fa7a6\"/>\n" +
				"	<artifact path=\"lib/kunststoff.jar\" size=\"1024\" version=\"1.0\" md5=\"40a2fe70753b749804b929fb954fa7a6\"/>\n" +
				"	<artifact path=\"cacerts\" size=\"1024\" version=\"2.2.0.90\" md5=\"40a2fe70753b749804b929fb954fa7a6\"/>\n" +
				"</repository>";

		Repository r1 = Repository.load(new ByteArrayInputStream(xml1.getBytes()));
		Repository r2 = Repository.load(new ByteArrayInputStream(xml2.getBytes()));
		List<Artifact> updated = r1.getUpdatedFrom(r2);
		Set<String> expectedUpdated = new HashSet<String> (Arrays.asList(new String[] {
			"jre",
			"lib/commons-lang.jar",
			"lib/gm-client.jar",
			"cacerts",
			"lib/kunststoff.jar"
		}));

		for (Artifact artifact : updated) {
			assertTrue("updated artifacts must contain " + artifact.getPath(), expectedUpdated.remove(artifact.getPath()));
		}
		assertTrue("updated artifacts missing " + expectedUpdated, expectedUpdated.isEmpty());

		List<Artifact> removed = r1.getRemovedFrom(r2);
		Set<String> expectedRemoved = new HashSet<String> (Arrays.asList(new String[] {
			"lib/weblogic-client.jar"
		}));

		for (Artifact artifact : removed) {
			assertTrue("removed artifacts must contain " + artifact.getPath(), expectedRemoved.remove(artifact.getPath()));
		}
		assertTrue("removed artifacts missing " + expectedRemoved, expectedRemoved.isEmpty());
	}

	/**
	 * Sizes one byte larger and one byte smaller both mark an entry updated, while the identical
	 * jar is left out; only the updated list is checked here.
	 */
	public void testSize() {
		String xml1 =
				"<repository>\n" +
				"	<artifact path=\"jre\" size=\"1024\" version=\"1.5\" directory=\"true\" md5=\"40a2fe70753b749804b929fb954fa7a6\"/>\n" +
				"	<artifact path=\"startgm.cmd\" size=\"1024\" version=\"2.2.0.90\" md5=\"40a2fe70753b749804b929fb954fa7a6\"/>\n" +
				"	<artifact path=\"lib/commons-lang.jar\" size=\"1024\" version=\"2.0.1\" md5=\"40a2fe70753b749804b929fb954fa7a6\"/>\n" +
				"</repository>";

		String xml2 =
				"<repository>\n" +
				"	<artifact path=\"jre\" size=\"1025\" version=\"1.5\" directory=\"true\" md5=\"40a2fe70753b749804b929fb954fa7a6\"/>\n" +
				"	<artifact path=\"startgm.cmd\" size=\"1023\" version=\"2.2.0.90\" md5=\"40a2fe70753b749804b929fb954fa7a6\"/>\n" +
				"	<artifact path=\"lib/commons-lang.jar\" size=\"1024\" version=\"2.0.1\" md5=\"40a2fe70753b749804b929fb954fa7a6\"/>\n" +
				"</repository>";

		Repository r1 = Repository.load(new ByteArrayInputStream(xml1.getBytes()));
		Repository r2 = Repository.load(new ByteArrayInputStream(xml2.getBytes()));
		List<Artifact> updated = r1.getUpdatedFrom(r2);
		Set<String> expectedUpdated = new HashSet<String> (Arrays.asList(new String[] {
			"jre",
			"startgm.cmd"
		}));

		for (Artifact artifact : updated) {
			assertTrue("updated artifacts must contain " + artifact.getPath(), expectedUpdated.remove(artifact.getPath()));
		}
		assertTrue("updated artifacts missing " + expectedUpdated, expectedUpdated.isEmpty());
	}
	
	/**
	 * Hashes whole input streams against the expected hex string set by setMd5.
	 */
	public void testMD5Compare() throws IOException {
		Artifact a = new Artifact();
		// An empty expected checksum must not match any content.
		a.setMd5("");
		byte[] tst = "1234567890".getBytes();
		assertFalse(a.isMd5Valid(new ByteArrayInputStream(tst)));
		
		// A wrong value of the right length, 32 hex digits, must be rejected.
		a.setMd5("11111111111111111111111111111111");
		assertFalse(a.isMd5Valid(new ByteArrayInputStream(tst)));
		
		// Written in upper-case hex, while the manifests above use lower case; this spelling must
		// be accepted for these ten bytes.
		a.setMd5("E807F1FCF82D132F9BB018CA6738A19F");
		assertTrue(a.isMd5Valid(new ByteArrayInputStream(tst)));

		// Multi-line text with CRLF endings; the digest covers the exact bytes, so LF endings
		// would not match the value below.
		tst = (
				"/*\r\n" +
				" * GateManager\r\n" +
				" *\r\n" +
				" * Copyright 2003-2005\r\n" +
				" * All rights reserved.\r\n" +
				" */\r\n" +
				"other {\r\n" +
				"   org.jboss.security.ClientLoginModule  required\r\n" +
				"   ;\r\n" +
				"};\r\n").getBytes();
		
		a.setMd5("062C0A7708E992B61C02421345217DFF");
		assertTrue(a.isMd5Valid(new ByteArrayInputStream(tst)));
	}
}
