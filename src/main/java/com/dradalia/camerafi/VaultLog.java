/*
 * Puts a prefix on each line before handing it to TextLog, marking the line as coming from the app
 * (index 0) or the library (index 1), with S-> and <-E markers for start and end. The overloads
 * without a trace index use index 0. getMethodName lets callers label a line with the name of
 * their own method.
 */
package com.dradalia.camerafi;

public class VaultLog {
	// Log prefixes, selected by index: 0 = app, 1 = library
	private static String[] prefixes = {"[app] ", "[lib] "};

	// Returns the name of the method that called this one
	public static String getMethodName() {
		try {
			throw new Exception("getMethodName");
		} catch (Exception e) {
			final StackTraceElement[] stackTrace = e.getStackTrace();
			// Index 0 is getMethodName itself, where the exception was created, so index 1 is the
			// method that called it.
			return stackTrace[1].getMethodName();
		}
	}

	public static void logStart(String text, int trace, Object... params) {
		TextLog.write(prefixes[trace] + text + " S->", params);
	}

	public static void logEnd(String text, int trace, Object... params) {
		TextLog.write(prefixes[trace] + text + " <-E", params);
	}

	public static void logLabeled(String title, int trace, String text, Object... params) {
		TextLog.write(prefixes[trace] + title + " " + text, params);
	}

	public static void logStart(String text, Object... params) {
		logStart(text, 0, params);
	}

	public static void logEnd(String text, Object... params) {
		logEnd(text, 0, params);
	}

	public static void logLabeled(String title, String text, Object... params) {
		logLabeled(title, 0, text, params);
	}
}
