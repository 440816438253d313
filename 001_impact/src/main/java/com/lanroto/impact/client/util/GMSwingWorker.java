package com.lanroto.impact.client.util;

import com.lanroto.impact.client.exception.SystemException;

import java.lang.reflect.InvocationTargetException;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * Background task of the console: doInBackground runs off the event dispatch thread, done on it.
 */
public abstract class GMSwingWorker extends SwingWorker<Object, Object> {

	/**
	 * Runs the task on the event dispatch thread and waits for it; on that thread it runs at once.
	 * A RuntimeException or Error thrown by the task is rethrown to the caller.
	 */
	public static void runInEventDispatchThread(Runnable task) {
		if (SwingUtilities.isEventDispatchThread()) {
			task.run();
			return;
		}
		try {
			SwingUtilities.invokeAndWait(task);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) throw (RuntimeException) cause;
			if (cause instanceof Error) throw (Error) cause;
			throw new SystemException("Task failed", cause);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new SystemException("Interrupted while waiting for the event dispatch thread", e);
		}
	}
}
