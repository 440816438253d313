/*
 * Updates a local installation from update servers. It compares the installed repository.xml with
 * the servers' copy, downloads changed artifacts into patches/, checks their MD5 sums and unpacks
 * directory archives. It then writes patches/update.bat, a Windows batch script that applies the
 * copies and deletions. update() creates the DownloadManager, fetches the new manifest, queues
 * every updated artifact and starts the download; the manager's onCompletion then calls
 * onDownloadComplete to write the script. Percentages go to UpdateProgress: downloading fills 0–80
 * (0–95 without archives), unpacking 80–100, and stop() sets a flag that the later steps check.
 */
package com.lanroto.impact.client.update;

import com.lanroto.impact.util.ExceptionUtils;
import com.lanroto.impact.util.StreamUtil;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Updater {

    /**
     * Replaced by every update() call; getNewRepository and stop() use it, so update() must have
     * created it first.
     */
    public DownloadManager downloadManager;
	public static final String DIRECTORY_POSTFIX = ".temp";

	protected URL[] updateServerURLs;
	/**
	 * Set by update() from the manifest diff and read by onDownloadComplete, which therefore needs
	 * update() to have run.
	 */
	private List<Artifact> updatedArtifacts;
	private List<Artifact> removedArtifacts;
	public static final String BAT_FILE_NAME="update.bat";
	// 1 to avoid division by zero
	public int updateSize = 1;
	private UpdateProgress updateProgress;
	/**
	 * archivesNumber counts directory artifacts queued by update(); processArchivesNumber counts
	 * those copyArtifact has unpacked, and together they split the 80–100 band.
	 */
	private int archivesNumber = 0;
	private int processArchivesNumber = 0;
    /**
     * Volatile so that a stop() from another thread is seen by checkInterrupted.
     */
    private volatile boolean interrupted = false;

    public Updater(URL[] updateServerURLs) {
        this.updateServerURLs = updateServerURLs;
	}

    public void setUpdateProgress(UpdateProgress progress){
        updateProgress = progress;
    }
	
	public void update() {
        DownloadProgress downloadProgress = new DownloadProgress() {

                    private int alreadyDownloaded = 0;
                    private String sizeString;
                    private int oldUpdateSize = 0;

                    @Override
                    public void progress(int count) {
                        // The count is cumulative; with updateSize 3073 and an archive pending,
                        // 1536 bytes give 1536/3073*80, truncated to 39 percent.
                        alreadyDownloaded += count;
                        // Rebuilt whenever updateSize changed since the last call, because
                        // artifacts add to it after this listener exists; 3073/1024 + 1 is the
                        // integer 4, giving "4kb".
                        if (sizeString == null || oldUpdateSize != updateSize) {
                            sizeString = updateSize / 1024 + 1 + "kb";
                            oldUpdateSize = updateSize;
                        }

                        // downloading takes up to 80% when archives still have to be unpacked, 95% otherwise
                        updateProgress.progress((int) ((double) alreadyDownloaded / updateSize * (archivesNumber > 0 ? 80 : 95)), "Downloading files ...","Dowloaded " + alreadyDownloaded / 1024 + "kb of " + sizeString);
                    }

                    @Override
                    public void complete(boolean successful) {
                        // Only failure is handled here; stop() also sets the interrupt flag so
                        // later steps abort. Success continues through onCompletion.
                        if (!successful) {
                            stop();
                            updateProgress.complete(false, downloadManager.getErrorMessage());
                        }
                    }
                };

        // Must be built before getNewRepository below, which downloads through it.
        downloadManager = new DownloadManager(downloadProgress){
            @Override
            public void onCompletion() {
                // An UpdateException from building the script becomes a failed report instead of
                // propagating out of onCompletion.
                if (!failed) {
                    try {
                        onDownloadComplete();
                    } catch (UpdateException e) {
                        updateProgress.complete(false, e.getMessage());
                    }
                } else {
                    updateProgress.complete(false, downloadManager.getErrorMessage());
                }
            }
        };

        // The new manifest is downloaded into patches/, and the installed one is read from the
        // working directory.
        Repository newRepository = getNewRepository();
        Repository oldRepository = getOldRepository();
		updatedArtifacts = oldRepository.getUpdatedFrom(newRepository);
		removedArtifacts = oldRepository.getRemovedFrom(newRepository);
        if (!updatedArtifacts.isEmpty()) {
			// Archives are counted before downloadAll, so the 80 or 95 percent split is fixed from
			// the first byte.
			for (Artifact artifact : updatedArtifacts) {
				if(artifact.isDirectory()) {
					archivesNumber++;
				}
				downloadArtifact(updateServerURLs, artifact);
			}
			checkInterrupted();
			downloadManager.downloadAll();
		} else {
			// With nothing to download, a script is still written for removals and the manifest
			// copy. This runs on the caller's thread, so an UpdateException reaches the caller of
			// update().
			onDownloadComplete();
		}
    }

	/**
	 * Copy commands come first, then deletions, then the manifest copy. An interruption or
	 * IOException throws before complete(true), and the finally block still closes the writer.
	 */
	public void onDownloadComplete() {
		Writer w = null;
		checkInterrupted();
		try {
			w = new BufferedWriter(new FileWriter("patches/update.bat"));
			for (Artifact artifact : updatedArtifacts) {
				copyArtifact(w, artifact);
			}
			updateProgress.progress(95, "Building script file ...", "Generating script file");
			for (Artifact artifact :  removedArtifacts) {
				deleteArtifact(w, artifact);
			}
			// Last, so the installed repository.xml is replaced only after the script's artifact
			// commands.
			w.append("\ncopy /Y patches\\repository.xml repository.xml");
			checkInterrupted();
			w.close();
			updateProgress.complete(true, "Update completed successfully");
		} catch (IOException e) {
			throw new UpdateException(e);
		} finally {
			StreamUtil.closeSilently(w);
		}
	}

    private void checkInterrupted(){
        if (interrupted) {
            throw new UpdateException("Update has been interrupted");
        }
    }

	public void start() {
		update();
	}

	/**
	 * Needs update() to have created downloadManager.
	 */
	public void stop(){
        downloadManager.stop();
        interrupted = true;       
	}

	public Repository getNewRepository() {
		URL[] urls = new URL[updateServerURLs.length];
        String path = "patches/repository.xml";
		try {
			for (int i = 0; i < updateServerURLs.length; i++) {
				// Resolved relative to each base, so a base ending in a slash keeps its last
				// segment and one without loses it.
				urls[i] = new URL(updateServerURLs[i], "repository.xml");
			}
		} catch (MalformedURLException e) {
			throw new UpdateException(e);
		}

        // The file is read right after this returns, so the download must be finished or flagged
        // as failed by then.
        downloadManager.doNow(urls, new File(path));
        if(downloadManager.failed)
            throw new UpdateException(downloadManager.errMessage);

        try {
			return Repository.load(new FileInputStream(path));
		} catch (FileNotFoundException e) {
			throw new UpdateException(e);
		}

	}

	/**
	 * A missing local repository.xml becomes an UpdateException, so a first install cannot go
	 * through update().
	 */
	public Repository getOldRepository() {
		try {
			return Repository.load(new FileInputStream("repository.xml"));
		} catch (FileNotFoundException e) {
			throw new UpdateException(e);
		}
	}

	/**
	 * Each command starts with a newline, which separates the script's lines.
	 */
	protected void deleteArtifact(Appendable sb, Artifact artifact) throws IOException {
		if (!artifact.isDirectory()) {
			sb.append("\ndel /Q /F ");
		} else {
			sb.append("\nrmdir /Q /S ");
		}
		sb.append(reverseSlash(artifact.getPath()));
	}

	/**
	 * Rejects characters that cmd treats as operators, variables or line breaks, so a path cannot
	 * split or alter its command; "lib/a.jar" becomes "lib\a.jar".
	 */
	private String reverseSlash(String s) {
		for (char c : s.toCharArray()) {
			if ("&|<>^%\"\r\n".indexOf(c) >= 0) {
				throw new UpdateException("Unsupported character in artifact path: " + s);
			}
		}
		return s.replace("/", "\\");
	}

	/**
	 * Compares canonical paths, so base patches/jre with "../../x" throws. The separator in the
	 * prefix stops a sibling such as patches/jre2 from passing as inside patches/jre.
	 */
	private File entryFile(File base, String name) throws IOException {
		File target = new File(base, name);
		String basePath = base.getCanonicalPath();
		String targetPath = target.getCanonicalPath();
		if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator)) {
			throw new IOException("Archive entry is outside of the target directory: " + name);
		}
		return target;
	}

	/**
	 * Folders already given a mkdir in the script, so each parent folder is created once per
	 * Updater.
	 */
	protected Set<String> folders = new HashSet<String>();

	protected void copyArtifact(Appendable sb, Artifact artifact) throws IOException {
		 String path = artifact.getPath();
		// Checked before unpacking or scripting, so a corrupt download stops the whole script.
		if (!checkMD5(artifact)) {
			throw new UpdateException("Fail to check MD5 for file " + artifact.getPath());			
		}
		// Only the immediate parent is recorded: "lib/a.jar" adds "mkdir lib".
		if (path.contains("/")) {
			String folder = path.substring(0, path.lastIndexOf("/"));
			if (!folders.contains(folder)) {
				sb.append("\nmkdir ");
				sb.append(reverseSlash(folder));
				folders.add(folder);
			}
		}
		if(artifact.isDirectory()) {
			// archivesNumber is at least 1 here, because update() counted this artifact. With 4
			// archives, the second starts at 80 + 1*5 = 85.
			updateProgress.progress((int) (processArchivesNumber * (20.0 / archivesNumber)) + 80, "Unpacking archives ...","Unpacking \"" + path + "\"");
			String dir = "patches/";
			dir = dir + path + "/";
			InputStream is = null;
			FileOutputStream fos = null;
			ZipFile zf = null;
			try {
				new File(dir).mkdirs();
				zf = new ZipFile(new File("patches/" + path + DIRECTORY_POSTFIX));
				Enumeration<? extends ZipEntry> zipEnum = zf.entries();
                ZipEntry item;
				int i = 0;
				while (zipEnum.hasMoreElements()) {
					// Adds this archive's share scaled by entries done; 2 archives, the first at
					// entry 50 of 100, give 10*0.5 + 0 + 80 = 85.
					updateProgress.progress((int) ((20.0 / archivesNumber) * ((float) i / zf.size()) + (processArchivesNumber * (20.0 / archivesNumber))) + 80, "Unpacking archives ...", "Unpacking \"" + path + "\"");
					i++;
					checkInterrupted();
					item = zipEnum.nextElement();
					if (item.isDirectory()) {
						// entryFile keeps every entry, directory or file, inside patches/<path>/.
						File newdir = entryFile(new File(dir), item.getName());
						newdir.mkdirs();
					} else {
						is = zf.getInputStream(item);
						fos = new FileOutputStream(entryFile(new File(dir), item.getName()));
						int ch;
						byte buf[] = new byte[4096];
						while ((ch = is.read(buf, 0, 4096)) != -1) {
							fos.write(buf, 0, ch);
						}
						// Closed per entry so handles do not pile up; the finally block covers an
						// exception mid-entry.
						is.close();
						fos.close();
					}
				}
			} catch (IOException e) {
				throw new UpdateException(e);
			} finally {
				StreamUtil.closeSilently(is);
				StreamUtil.closeSilently(fos);
				if (zf != null) {
					try {
						zf.close();
					} catch (IOException e) {
						ExceptionUtils.ignoreThrowable(e);
					}
				}
			}
			// Incremented after unpacking, so the next archive starts at its own band.
			processArchivesNumber++;
		}
		// The installed directory is removed before xcopy, so files absent from the new archive do
		// not survive. The trailing backslash marks the destination as a directory.
		if(artifact.isDirectory()) {
			sb.append("\nrmdir /Q /S ");
			sb.append(reverseSlash(artifact.getPath()));
			sb.append("\nxcopy /K /E /A patches\\");
			sb.append(reverseSlash(artifact.getPath()));
			sb.append( " ");
			sb.append(reverseSlash(artifact.getPath()));
			sb.append("\\");
		} else { 
			sb.append("\ncopy /Y patches\\");
			sb.append(reverseSlash(artifact.getPath()));
			sb.append( " ");
			sb.append(reverseSlash(artifact.getPath()));
		}
	}

	/**
	 * Reads the downloaded file, or the .temp archive for directories. A missing or unreadable
	 * file throws, so false means only that the checksum differs.
	 */
	public boolean checkMD5(Artifact artifact) {
		File file = new File("patches/" + artifact.getPath() + (artifact.isDirectory() ? DIRECTORY_POSTFIX : ""));		
		BufferedInputStream is = null;
		boolean result = false;
		try {
			is = new BufferedInputStream(new FileInputStream(file));
			result = artifact.isMd5Valid(is);
		} catch (IOException e) {
			throw new UpdateException(e);			
		} finally {
			if(is != null) {
				try {
					is.close();
				} catch (IOException e) {
					ExceptionUtils.ignoreThrowable(e);
				}
			}
		}
		return result;
	}

	protected void downloadArtifact(URL[] urls, Artifact artifact) {
		try {
            URL[] compliteURLs = new URL[urls.length];
            for(int i = 0; i < urls.length; i++) {
                compliteURLs[i] = new URL(urls[i], artifact.getPath());
            }
			// Routed through entryFile so an artifact path cannot place a download outside
			// patches/. A MalformedURLException is an IOException and is wrapped too.
			downloadManager.addJob(compliteURLs, entryFile(new File("patches"), artifact.getPath() + (artifact.isDirectory() ? DIRECTORY_POSTFIX : "")));
			updateSize += artifact.getSize();
		} catch (IOException e) {
			throw new UpdateException(e);
		}

	}
}
