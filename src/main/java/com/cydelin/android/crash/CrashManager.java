package com.cydelin.android.crash;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;
import java.util.UUID;

/**
 * Catches uncaught exceptions and saves each as a .stacktrace report in
 * CrashManagerConstants.FILES_PATH, then hands the exception on to the previous handler.
 * WelcomeActivity uploads the saved reports (TXApi.uploadCrashReport) on the next start.
 */
public class CrashManager {

	public static void registerHandler() {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Registered once, so a second call does not save every report twice.
		if (!(current instanceof ExceptionHandler)) {
			Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(current));
		}
	}

	private static void saveException(Throwable exception) {
		if (CrashManagerConstants.FILES_PATH == null) {
			return;
		}
		File file = new File(CrashManagerConstants.FILES_PATH, UUID.randomUUID().toString() + ".stacktrace");
		try {
			file.getParentFile().mkdirs();
			PrintWriter pw = new PrintWriter(new FileWriter(file));
			pw.println("Package: " + CrashManagerConstants.APP_PACKAGE);
			pw.println("Version: " + CrashManagerConstants.APP_VERSION);
			pw.println("Version Name: " + CrashManagerConstants.APP_VERSION_NAME);
			pw.println("Android: " + CrashManagerConstants.ANDROID_VERSION);
			pw.println("Manufacturer: " + CrashManagerConstants.PHONE_MANUFACTURER);
			pw.println("Model: " + CrashManagerConstants.PHONE_MODEL);
			pw.println("Date: " + new Date());
			pw.println();
			exception.printStackTrace(pw);
			pw.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static class ExceptionHandler implements Thread.UncaughtExceptionHandler {

		private final Thread.UncaughtExceptionHandler previous;

		ExceptionHandler(Thread.UncaughtExceptionHandler previous) {
			this.previous = previous;
		}

		@Override
		public void uncaughtException(Thread thread, Throwable exception) {
			saveException(exception);
			if (previous != null) {
				previous.uncaughtException(thread, exception);
			}
		}
	}
}
