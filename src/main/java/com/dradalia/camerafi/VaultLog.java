package com.dradalia.camerafi;

/**
 * The callers' names for vl's log calls; getMethodName is vl's own, so it still names the caller.
 */
public class VaultLog extends vl {
	public static void logInfo(String text, Object... params) {
		s(text, params);
	}

	public static void logError(String text, Object... params) {
		e(text, params);
	}

	public static void logLabeled(String title, String text, Object... params) {
		l(title, text, params);
	}
}
