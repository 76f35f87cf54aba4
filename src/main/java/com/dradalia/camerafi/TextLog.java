package com.dradalia.camerafi;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * The library's log: each line goes to android.util.Log, to a file in the app's files folder, or
 * both. logLevel 0 silences it.
 */
public class TextLog {
	private static final String TAG = "camerafi-lib";

	public static boolean logToConsole = false;
	public static boolean logToFile = false;
	public static int logLevel = 1;
	private static File logFile = null;

	public static void init(Context context) {
		logFile = new File(context.getFilesDir(), "camerafi.log");
	}

	public static synchronized void write(String format, Object... args) {
		if (logLevel == 0) {
			return;
		}
		String text = (args != null && args.length > 0) ? String.format(format, args) : format;
		if (logToConsole) {
			Log.d(TAG, text);
		}
		if (logToFile && logFile != null) {
			try (FileWriter writer = new FileWriter(logFile, true)) {
				writer.write(text + "\n");
			} catch (IOException e) {
				Log.e(TAG, "log file: " + e.getMessage());
			}
		}
	}
}
