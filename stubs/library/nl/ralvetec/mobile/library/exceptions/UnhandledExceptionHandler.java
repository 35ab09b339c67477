package nl.ralvetec.mobile.library.exceptions;

import android.util.Log;

/**
 * Stand-in for the maker's base library: logs an uncaught exception, then hands it to the handler
 * that was in place before.
 */
public class UnhandledExceptionHandler implements Thread.UncaughtExceptionHandler {

	private final Thread.UncaughtExceptionHandler mPrevious = Thread.getDefaultUncaughtExceptionHandler();

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("UnhandledException", "Uncaught in " + thread.getName(), ex);
		if (mPrevious != null) {
			mPrevious.uncaughtException(thread, ex);
		}
	}
}
