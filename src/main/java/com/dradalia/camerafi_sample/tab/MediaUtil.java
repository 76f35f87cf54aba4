/*
 * Static helpers that find saved media files on disk and match them to media-store rows.
 * getSaveDirectory builds the folder path from the camera's save location, and getFileList lists
 * and sorts that folder's files. The two getMediaId overloads look up a store id, either by
 * display name or by full path, and give 0 when nothing matches. getImageVideoMediaList and
 * imageMediaScan pass any file the store lacks to VaultMediaScan. getImageVideoMediaList2 builds
 * entries without asking the store at all.
 */
package com.dradalia.camerafi_sample.tab;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.dradalia.camerafi.VaultMediaScan;
import com.dradalia.camerafi_sample.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class MediaUtil {
	/**
	 * Returns null when the folder is missing or is not a directory. The names are sorted, so the
	 * time stamp in them puts them oldest first.
	 */
	public static String[] getFileList(String savedFileFolder, String ext) {
		File fileRoot = new File(savedFileFolder);
		if(fileRoot.isDirectory() == false)
			return null;

		String[] list = fileRoot.list(new MediaFilenameFilter(ext));
		Arrays.sort(list);
		return list;
	}
	
	/**
	 * Internal storage resolves to <public DCIM>/dirName; any other location resolves to <microSD
	 * dir>/dirName.
	 */
	public static String getSaveDirectory(String dirName) {
		String directory = "";
		// save location 0 is internal storage, anything else the SD card
		if (MainActivity.mCameraFi.getSaveLocation() == 0){
			directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/" + dirName;
		} else {
			directory = MainActivity.mCameraFi.getMicroSDCardDirectory() + "/" + dirName;
		}
		return directory;
	}

	/**
	 * Matches by display name alone, by walking every row returned. The first matching row wins,
	 * and 0 means no row matched.
	 */
	public static long getMediaId(Context context, String display_name, boolean video) {
		long id = 0;

		Uri baseUri = null;
		String[] projection = null;
		String selection = null;
		if (video == true) {
			baseUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			projection = new String[] { MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME };
			// Videos use an empty selection, so every video row is scanned. Images are limited to
			// JPEG rows.
			selection = "";
		} else {
			baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			projection = new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME };
			selection ="mime_type='image/jpeg'";
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(baseUri,
					projection, selection, null, null);

			if (cursor != null && cursor.moveToFirst()) {
				do {
					String s = cursor.getString(1);
					if (display_name.equals(s)) {
						id = cursor.getLong(0);
						break;
					}
				} while (cursor.moveToNext());
			}

		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return id;
	}
	public static ArrayList<ImageVideoMedia> getImageVideoMediaList(Context context, ArrayList<String> arFilelist, boolean video, boolean isSavedFile) {
		ArrayList<ImageVideoMedia> arImageVideoMedia = new ArrayList<ImageVideoMedia>();

		// With no saved files, the list stays empty and the caller adds the not-found row itself.
		if (isSavedFile == false) {
			return arImageVideoMedia;
		}
		
		for (int i = 0; i < arFilelist.size(); i++) {
			ImageVideoMedia imageVideoMedia = null;
			long id = 0;
			String file_name = arFilelist.get(i) ;
			// The lookup uses the file's full path, so a file with the same name in another folder
			// does not match.
			id = getMediaId(context, video, file_name);

			imageVideoMedia = new ImageVideoMedia(id, file_name);
			arImageVideoMedia.add(imageVideoMedia);
			// not yet known to the media store: ask for a scan
			if (id == 0) {
				String location = getSaveDirectory(MainActivity.mCameraFi.getSaveDirectory((video ? 1 : 0))) + "/" + imageVideoMedia.display_name;
				VaultMediaScan.getInstance(context, location);
			}
		}
		return arImageVideoMedia;
	}

	private static long getMediaId(Context context, boolean video, String file_name) {
		long id = 0;
		Uri baseUri = null;
		String[] projection = null;
		String selection = null;
		String[] selectionArgs = null;

		if (video == true) {
			baseUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			projection = new String[] { MediaStore.Video.Media._ID};
			// The _data column holds the full file path, given as a bound argument rather than
			// spliced into the SQL.
			selection = "_data=? " ;
			selectionArgs = new String[] { getSaveDirectory(Tab2Fragment.DIR_NAME) + "/" + file_name };
		} else {
			baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			selection = "_data=? " ;
			projection = new String[] {MediaStore.Images.Media._ID};
			selectionArgs = new String[] { getSaveDirectory(Tab1Fragment.DIR_NAME) + "/" + file_name };
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(baseUri,
					projection, selection, selectionArgs, null);
			if (cursor.moveToFirst()) {
				id = cursor.getLong(0);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return id;
	}

	/**
	 * Used when the store is not queried. Every entry gets id 0, and the not_found placeholder
	 * text is skipped, so a folder with no files yields an empty list.
	 */
	public static ArrayList<ImageVideoMedia> getImageVideoMediaList2(Context context, ArrayList<String> arFilelist, String not_found) {
		ArrayList<ImageVideoMedia> arImageVideoMedia = new ArrayList<ImageVideoMedia>();

		for (int i = 0; i < arFilelist.size(); i++) {
			ImageVideoMedia imageVideoMedia = null;
			long id = 0;
			String file_name = arFilelist.get(i) ;
			if(file_name.equals(not_found))
				continue ;
			imageVideoMedia = new ImageVideoMedia(id, file_name);
			arImageVideoMedia.add(imageVideoMedia);
		}
		return arImageVideoMedia;
	}

	/**
	 * Walks the image folder and requests a scan for each JPEG the store has no row for. A missing
	 * folder gives a null list, which ends the loop at once.
	 */
	public static void imageMediaScan(Context context) {
        String[] fileList = MediaUtil.getFileList(MediaUtil.getSaveDirectory(Tab1Fragment.DIR_NAME), "jpg");
        for (int i = 0; fileList != null && i < fileList.length; i++) {
            String file_name = fileList[i];
    		if (getMediaId(context, false, file_name) == 0) {
    			String location = MediaUtil.getSaveDirectory(MainActivity.mCameraFi.getSaveDirectory(0)) + "/" + file_name;
    			VaultMediaScan.getInstance(context, location);
    		}
		}
	}	
}
