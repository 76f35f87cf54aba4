/*
 * Holds one listed media file: its media-store id (0 when unknown), its file name, and a thumbnail
 * cached once loaded.
 */
package com.dradalia.camerafi_sample.tab;

import android.graphics.Bitmap;

public class ImageVideoMedia {
	public long id;
	public String display_name;
	public boolean isLoaded = false;
	Bitmap thumbnail = null;

	ImageVideoMedia(long id, String display_name)
	{
		this.id = id;
		this.display_name = display_name;
	}
}
