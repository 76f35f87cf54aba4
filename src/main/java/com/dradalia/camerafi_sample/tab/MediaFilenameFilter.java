package com.dradalia.camerafi_sample.tab;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the file names that end in the given extension, such as ".jpg" or "jpg".
 */
public class MediaFilenameFilter implements FilenameFilter {
	private String ext;

	public MediaFilenameFilter(String ext) {
		this.ext = ext;
	}

	@Override
	public boolean accept(File dir, String name) {
		return name.endsWith(ext);
	}
}
