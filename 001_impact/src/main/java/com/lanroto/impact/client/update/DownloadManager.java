/*
 * Downloads URLs to files, either right away on the calling thread (doNow) or as queued jobs run
 * on a three-thread pool after start or downloadAll. Each job tries up to three times. An
 * IOException opens a connection-failure dialog, which can change the shared proxy and credentials
 * or switch to another mirror before the next attempt. The shared interrupted flag stops all jobs
 * after stop, a cancelled dialog or a final error. failed and errMessage record the outcome, and
 * jobCompleted calls onCompletion once every queued job has finished.
 */
package com.lanroto.impact.client.update;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.gui.forms.proxy.ConnectionFailureDialog;
import com.lanroto.impact.util.ExceptionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadManager {

	private final ExecutorService service = Executors.newFixedThreadPool(3);
	protected boolean failed;

	private List<URLJob> jobs = new ArrayList<URLJob>();
	private int completed;
	private DownloadProgress downloadProgress;
	/**
	 * Volatile so pool threads see stop() and dialog cancellations between buffer reads.
	 */
	volatile boolean interrupted = false;
	String errMessage;
	Proxy proxy;
	String login;
	String password;

	public DownloadManager(DownloadProgress downloadProgress) {
		this.downloadProgress = downloadProgress;
	}

	public void doNow(URL u, File toFile) {
		new URLJob(u, toFile).runAttempts();
	}

	public void doNow(URL[] urls, File toFile) {
		new URLJob(urls, toFile).runAttempts();
	}

	public void addJob(URL u, File toFile) {
		jobs.add(new URLJob(u, toFile));
	}

	public void addJob(URL[] urls, File toFile) {
		jobs.add(new URLJob(urls, toFile));
	}

	public void start() {
		// Only jobs added before this call are submitted.
		for (URLJob urlJob : jobs) {
			service.execute(urlJob);
		}
	}

	public void downloadAll() {
		start();
		// shutdown lets submitted jobs finish but refuses new tasks, so later start calls cannot
		// queue work.
		service.shutdown();
	}

	public void stop() {
		interrupted = true;
		service.shutdownNow();
	}

	private synchronized void jobCompleted() {
		// Counts failed jobs too, since run calls this from finally; doNow jobs never reach it.
		completed++;
		if (completed == jobs.size())
			onCompletion();
	}

	public void onCompletion() {
		System.out.println("Completed. Insert additional code here");
	}

	public boolean isFailed() {
		return failed;
	}

	public String getErrorMessage() {
		return errMessage;
	}

	/**
	 * Mirror index shared by all jobs, advanced by the dialog's alternative option and wrapped
	 * back to zero.
	 */
	private int urlNumber = 0;

	public int getValidUrlNumber() {
		return urlNumber;
	}

	private class URLJob implements Runnable {

		private URL[] urls;
		private File file;

		private static final int ATTEMPT_COUNT = 3;

		public URLJob(URL url, File file) {
			this.urls = new URL[] { url };
			this.file = file;
		}

		public URLJob(URL[] urls, File file) {
			this.urls = urls;
			this.file = file;
		}

		public void run() {
			try {
				runAttempts();
			} finally {
				jobCompleted();
			}
		}

		public void runAttempts() {
			RuntimeException ex = null;
			// Success clears ex and stops the loop. An InterruptedException stops it too, but
			// keeps any earlier failure: if attempt 1 failed and attempt 2 was interrupted,
			// onError still runs.
			for (int i = 1; i <= ATTEMPT_COUNT; i++) {
				try {
					getUrl();
					ex = null;
					break;
				} catch (RuntimeException e) {
					ex = e;
					System.out.println("Attempt " + i + " failed: " + e.getMessage());
				} catch (InterruptedException e) {
					break;
				}
			}
			if (ex != null) {
				onError(new UpdateException("Unable to get url " + urls[urlNumber] + ": " + ex.getMessage(), ex));
			}
		}


		private void getUrl() throws InterruptedException {
			InputStream is = null;
			FileOutputStream os = null;
			if (interrupted) {
				throw new InterruptedException();
			}
			try {
				// Parent directories are created first so FileOutputStream can open the target.
				if (file.getParent() != null)
					new File(file.getParent()).mkdirs();

				URLConnection con;
				if (proxy == null) {
					con = urls[urlNumber].openConnection();
				} else {
					con = urls[urlNumber].openConnection(proxy);
				}
				is = con.getInputStream();
				os = new FileOutputStream(file);
				byte[] buf = new byte[4096];
				int c;
				while ((c = is.read(buf)) >= 0) {
					if (interrupted) {
						throw new InterruptedException();
					}
					os.write(buf, 0, c);
					downloadProgress.progress(c);
				}
			} catch (IOException e) {

				// Locking the manager shows one dialog at a time across pool threads and guards
				// the shared proxy, login, password and urlNumber.
				synchronized (DownloadManager.this) {

					ConnectionFailureDialog cd = new ConnectionFailureDialog(Main.mainFrame.frame, e,
							urls.length > 1 ? true : false);
					cd.setProxy(proxy, login, password);
					int result = cd.showDialog();

					if (result == ConnectionFailureDialog.RETRY_OPTION || result == ConnectionFailureDialog.TRY_ALTERNATIVE_OPTION) {
						proxy = cd.getProxy();
						login = cd.getLogin();
						password = cd.getPassword();
						// The default Authenticator is JVM-wide and reads login and password at
						// call time, so later dialog changes apply without registering it again.
						Authenticator.setDefault(new Authenticator() {
							protected PasswordAuthentication getPasswordAuthentication() {
								return new PasswordAuthentication(login, password == null ? new char[0] : password
										.toCharArray());
							}
						});
						// switch to the next mirror for the next attempt
						if (result == ConnectionFailureDialog.TRY_ALTERNATIVE_OPTION) {
							// With three mirrors, urlNumber 2 becomes 3 and wraps to 0.
							urlNumber++;
							if (urlNumber >= urls.length)
								urlNumber = 0;
						}
					} else {
						// Any other choice cancels: this job's next attempt and every other job's
						// next read then throw InterruptedException.
						interrupted = true;
					}
				}

				// Removes the partial file, and the UpdateException makes runAttempts count this
				// as a failed attempt.
				file.delete();
				throw new UpdateException(e);
			} finally {
				if (is != null)
					try {
						is.close();
					} catch (IOException e) {
						ExceptionUtils.ignoreThrowable(e);
					}
				if (os != null)
					try {
						os.close();
					} catch (IOException e) {
						ExceptionUtils.ignoreThrowable(e);
					}
			}
		}

		/**
		 * Marks the whole manager failed and halts the other jobs; with concurrent failures,
		 * errMessage holds the last one reported.
		 */
		protected void onError(RuntimeException e) {
			failed = true;
			interrupted = true;
			errMessage = e.getMessage();
		}

	}

}
