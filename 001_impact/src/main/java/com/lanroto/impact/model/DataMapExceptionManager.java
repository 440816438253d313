/*
 * Chooses, per thread, how errors are reported: by default they go to the main frame's status bar,
 * but inside run they are thrown to the caller. get returns the thread's own handler, or the
 * status-bar handler when none is set. run installs the rethrowing handler only for the task's
 * duration and then puts back the previous one, so nested calls unwind correctly.
 */
package com.lanroto.impact.model;

import com.lanroto.impact.client.Main;
import com.lanroto.impact.client.exception.SystemException;

public class DataMapExceptionManager {

    private static final ThreadLocal<Handler> listenersThreads = new ThreadLocal<Handler>();

    private DataMapExceptionManager() {
        // no instantiation
    }

    static Handler get()
    {
        Handler handler = listenersThreads.get();
        return handler == null ? StdHandler.INSTANCE : handler;
    }

    public static void run(Runnable runnable)
    {
        // While the task runs, errors reach the caller instead of the status bar. The finally
        // block restores the previous handler even if the task throws.
        Handler previous = listenersThreads.get();
        listenersThreads.set(RethrowingHandler.INSTANCE);
        try {
            runnable.run();
        } finally {
            listenersThreads.set(previous);
        }

    }

    private static class StdHandler implements Handler
    {
        private static final Handler INSTANCE = new StdHandler();

        public void onError(Exception throwable) {
            Main.mainFrame.statusBar.showError("unable to reload object", throwable);
        }
    }

    private static class RethrowingHandler  implements Handler
    {
        private static final Handler INSTANCE = new RethrowingHandler();

        public void onError(Exception exception) {
            // RuntimeExceptions pass through unchanged; checked ones are wrapped in
            // SystemException so onError needs no throws clause.
            if (exception instanceof RuntimeException) {
                throw (RuntimeException)exception;
            } else {
                throw new SystemException(exception);
            }
        }
    }

    interface Handler
    {
        void onError(Exception exception);
    }
}
