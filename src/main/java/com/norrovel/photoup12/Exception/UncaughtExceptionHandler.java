package com.norrovel.photoup12.Exception;

import android.content.Context;
import android.util.Log;

/**
 * Logs a crash on any thread, then hands it to the handler that was in place before, so the
 * process still ends as it would have.
 */
public class UncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
	private final Context context;
	private final Thread.UncaughtExceptionHandler previous;

	public UncaughtExceptionHandler(Context context) {
		this.context = context;
		// This is the default in place when the handler is built, so the chain is kept when this
		// instance is installed afterwards.
		this.previous = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(context.getPackageName(), "Uncaught exception in thread " + thread.getName(), ex);
		// With no earlier handler the crash is only logged.
		if (previous != null) {
			previous.uncaughtException(thread, ex);
		}
	}
}
