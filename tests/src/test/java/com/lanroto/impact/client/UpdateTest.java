package com.lanroto.impact.client;

import com.lanroto.impact.client.update.Artifact;
import com.lanroto.impact.client.update.Repository;
import com.lanroto.impact.client.update.UpdateProgress;
import com.lanroto.impact.client.update.Updater;
import com.lanroto.impact.ejb.session.UpdateManagement3BI;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The self-update job: the update information the client asks for after log-in names the stand-in's repository
 * (stubs/server/update) at two addresses; Updater compares its repository.xml with the local one (written here
 * with one artifact at an older version) and fetches only the changed artifact into patches/ and the update script.
 */
public class UpdateTest {
	private static final File SERVED = new File("../stubs/server/update");

	@BeforeClass
	public static void startServer() throws Exception {
		System.setProperty("standin.update.dir", SERVED.getPath());
		LoginTest.startServer();
	}

	@AfterClass
	public static void stopServer() {
		LoginTest.stopServer();
		System.clearProperty("standin.update.dir");
	}

	@After
	public void removeFiles() throws Exception {
		Files.deleteIfExists(Path.of("repository.xml"));
		if (new File("patches").exists()) {
			try (Stream<Path> files = Files.walk(Path.of("patches"))) {
				files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
			}
		}
	}

	@Test
	public void downloadsTheChangedArtifactOnly() throws Exception {
		Map<?, ?> info = ClientBeanFactory.getUpdateManagementBean().getUpdateInfo(
				Collections.singletonMap(UpdateManagement3BI.OS_VERSION, System.getProperty("os.name")));
		URL[] repositories = {new URL((String) info.get(UpdateManagement3BI.REPOSITORY_URL)),
				new URL((String) info.get(UpdateManagement3BI.EXTRA_REPOSITORY_URL))};
		Repository served;
		try (InputStream in = new URL(repositories[1], "repository.xml").openStream()) {
			served = Repository.load(in);
		}
		Artifact unchanged = served.getArtifacts().get(0), changed = served.getArtifacts().get(1);
		StringBuilder local = new StringBuilder("<repository>");
		for (Artifact a : served.getArtifacts()) {
			local.append(String.format("<artifact path=\"%s\" version=\"%s\" md5=\"%s\" size=\"%d\"/>", a.getPath(),
					a == changed ? "1.0" : a.getVersion(), a.getMd5(), a.getSize()));
		}
		Files.writeString(Path.of("repository.xml"), local.append("</repository>"));

		Updater updater = new Updater(repositories);
		BlockingQueue<String> done = new ArrayBlockingQueue<>(1);
		updater.setUpdateProgress(new UpdateProgress() {
			public void progress(int progress, String message, String details) {
			}

			public void complete(boolean success, String msg) {
				done.add(success + ": " + msg);
			}
		});
		updater.start();
		assertEquals("true: Update completed successfully", done.poll(30, TimeUnit.SECONDS));

		assertArrayEquals(Files.readAllBytes(new File(SERVED, changed.getPath()).toPath()),
				Files.readAllBytes(Path.of("patches", changed.getPath())));
		assertFalse(new File("patches", unchanged.getPath()).exists());
		String script = Files.readString(Path.of("patches", Updater.BAT_FILE_NAME));
		String changedPath = changed.getPath().replace('/', '\\');
		assertTrue(script, script.contains("copy /Y patches\\" + changedPath + " " + changedPath));
		assertFalse(script, script.contains(unchanged.getPath()));
	}
}
