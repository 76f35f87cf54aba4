/*
 * Builds the image tab: lists the saved JPEGs of the image folder, newest first, as entries for
 * MediaListAdapter. An empty or missing folder yields one row with the not-found text. In that
 * case the static mIsSavedFile flag, which the adapter's click handler reads, is cleared.
 */
package com.dradalia.camerafi_sample.tab;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dradalia.camerafi_sample.MainActivity;
import com.dradalia.camerafi_sample.R;

import java.util.ArrayList;
import java.util.Collections;

public class Tab1Fragment extends Fragment {
	String mSavedFileFolder = "";
	/**
	 * Read once, when the class loads, so MainActivity.mCameraFi must already exist by then.
	 */
	public static String DIR_NAME = MainActivity.mCameraFi.getSaveDirectory(0);
	String EXT = ".jpg";
	public static boolean mIsSavedFile = false;
	ArrayList<String> arFilelist;
	ArrayList<ImageVideoMedia> arImageVideoMedia;
	ListView mfilelistView ;

	public Tab1Fragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.tab_layout, container, false);
		
		arFilelist = new ArrayList<String>();

		String savedFileFolder = MediaUtil.getSaveDirectory(DIR_NAME);
		String[] fileList = MediaUtil.getFileList(savedFileFolder, EXT);
		if (fileList != null && fileList.length > 0) {
			Collections.addAll(arFilelist, fileList);
			mIsSavedFile = true;
		} else {
			arFilelist.add(getResources().getString(R.string.image_not_found));
			mIsSavedFile = false;
		}

		// On KitKat and later with the SD card chosen, the media store is not asked and every id
		// stays 0.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (MainActivity.mCameraFi.getSaveLocation() == 1)) {
			arImageVideoMedia = MediaUtil.getImageVideoMediaList2(view.getContext(), arFilelist, getResources().getString(R.string.image_not_found));
		} else {
			arImageVideoMedia = MediaUtil.getImageVideoMediaList(view.getContext(), arFilelist, false, mIsSavedFile);
		}
		// getFileList returns names oldest first, so reversing shows the newest first; for example
		// [a_01, a_02, a_03] becomes [a_03, a_02, a_01].
		Collections.reverse(arImageVideoMedia);
		if (mIsSavedFile == false) {
			// Both list builders drop the not-found row, so it is added back here as the single
			// entry.
			arImageVideoMedia.add(new ImageVideoMedia(0, arFilelist.get(0)));
		}

		MediaListAdapter m_Adapter = new MediaListAdapter(view.getContext(), R.layout.item_data_image, arImageVideoMedia, false); 
		mfilelistView = (ListView)view.findViewById(R.id.filelist);
		mfilelistView.setAdapter(m_Adapter);

		return view;
	}
}
