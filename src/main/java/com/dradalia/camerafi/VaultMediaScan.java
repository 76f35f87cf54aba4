/*
 * Keeps one shared media scanner connection, created and connected on the first getInstance call,
 * with the scan path stored statically and exposed through getPath. Later calls return the
 * existing instance and ignore their path until releaseInstance clears it.
 */
package com.dradalia.camerafi;

import android.content.Context;
import android.media.MediaScannerConnection;

import unnamed.MediaScanListener;

public class VaultMediaScan extends MediaScannerConnection {
	/*
	 * Scanning file path
	 */
	private static String path = null;
	
	private static MediaScannerConnectionClient clientListener = new MediaScanListener();
	private static VaultMediaScan instance = null;

	public static String getPath() {
		return path;
	}

	public static VaultMediaScan peekInstance() {
		return instance;
	}

	/**
	 * The argument is ignored; the static reference is cleared regardless, so the next getInstance
	 * builds a new connection.
	 */
	public static void releaseInstance(VaultMediaScan mediaScanner) {
		instance = null;
	}

	private VaultMediaScan(Context context, MediaScannerConnectionClient client) {
		super(context, client);
	}

	/**
	 * This method returns a media scanning client
	 * 
	 * @param scanFilePath
	 *            Scanning file path
	 * @return Media scanning client
	 */
	public static VaultMediaScan getInstance(Context context, String scanFilePath) {
		if (instance == null) {
			// Path is set only when a new instance is made, so it keeps the first caller's value.
			path = scanFilePath;
			instance = new VaultMediaScan(context, clientListener);
			// connect() returns before the service is bound; the client is told once connected.
			instance.connect();
		}
		return instance;
	}
}
