/*
 * Checks that logging in downloads only the changed files of a served update. The test points the
 * server at the served update folder through a system property and asks it for the repository URL.
 * It reads the served repository.xml and writes a local repository.xml in the working directory
 * that matches it except for the second artifact's version. It then logs in and checks the files
 * and the script written under patches. removeFiles runs once after the class and clears the
 * property and everything the update wrote.
 */
package com.lanroto.impact.jobs;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.update.Artifact;
import com.lanroto.impact.client.update.Repository;
import com.lanroto.impact.client.update.Updater;
import com.lanroto.impact.ejb.session.UpdateManagement3BI;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.HashMap;
import java.util.stream.Stream;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.AfterClass;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The self-update job: once the stand-in offers its update repository (stubs/server/update), the next log-in opens
 * the update window, whose Updater compares the served repository.xml with the local one (written here with one
 * artifact at an older version) and fetches only the changed artifact into patches/ and the update script.
 */
public class UpdateTest extends ClientTest {
	/**
	 * A relative path, resolved against the working directory of the test run.
	 */
	private static final File SERVED = new File("../stubs/server/update");

	@AfterClass
	public static void removeFiles() throws Exception {
		// Cleared so that no later log-in is offered this update.
		System.clearProperty("standin.update.dir");
		Files.deleteIfExists(Path.of("repository.xml"));
		if (new File("patches").exists()) {
			try (Stream<Path> files = Files.walk(Path.of("patches"))) {
				// Reverse order deletes the files before their directories, because File.delete
				// does not remove a non-empty directory.
				files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
	}

	@Test
	public void logInDownloadsTheChangedArtifactOnly() throws Exception {
		// Set before the update info is requested, so the answer carries the repository URL.
		System.setProperty("standin.update.dir", SERVED.getPath());
		URL repository = new URL((String) Main.transport.getUpdateManagementTransport().getUpdateInfo(new HashMap<>())
				.get(UpdateManagement3BI.REPOSITORY_URL));
		Repository served;
		// "repository.xml" resolves against the repository URL as its base.
		try (InputStream in = new URL(repository, "repository.xml").openStream()) {
			served = Repository.load(in);
		}
		// The served repository needs at least two artifacts: the first stays the same, the second
		// changes.
		Artifact unchanged = served.getArtifacts().get(0), changed = served.getArtifacts().get(1);
		StringBuilder local = new StringBuilder("<repository>");
		for (Artifact a : served.getArtifacts())
			local.append(String.format("<artifact path=\"%s\" version=\"%s\" md5=\"%s\" size=\"%d\"/>", a.getPath(),
					a == changed ? "1.0" : a.getVersion(), a.getMd5(), a.getSize()));
		Files.writeString(Path.of("repository.xml"), local.append("</repository>"));

		openLogIn();
		logIn(0, "admin", "admin");
		JDialog done = dialog("Message");
		assertEquals("Update is completed successfully. Please, restart the console.",
				find(done, JOptionPane.class).get(0).getMessage());
		click(button(done, "OK"));

		// The patch must match the served file byte for byte.
		assertArrayEquals(Files.readAllBytes(new File(SERVED, changed.getPath()).toPath()),
				Files.readAllBytes(Path.of("patches", changed.getPath())));
		assertFalse(new File("patches", unchanged.getPath()).exists());
		String script = Files.readString(Path.of("patches", Updater.BAT_FILE_NAME));
		// The script uses backslash paths; for a path like lib/a.jar the expected line is copy /Y
		// patches\lib\a.jar lib\a.jar.
		String changedPath = changed.getPath().replace('/', '\\');
		assertTrue(script, script.contains("copy /Y patches\\" + changedPath + " " + changedPath));
		assertFalse(script, script.contains(unchanged.getPath()));
	}
}
