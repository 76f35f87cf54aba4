/*
 * Hosts two tabs, images first and videos second, each filled by its own fragment, and appends the
 * current save location to the window title. After the tabs are set up, it asks for a media scan
 * of any saved JPEG the media store does not yet list, so image thumbnails can be found later.
 */
package com.dradalia.camerafi_sample.tab;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;

import com.dradalia.camerafi_sample.MainActivity;
import com.dradalia.camerafi_sample.R;

public class MediaFileListActivity extends FragmentActivity {
	private String oldTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_media_file_list);
		// The base title is kept here so that changeTitle appends the location to it.
		oldTitle = getTitle().toString();
		
		FragmentTabHost tabhost = (FragmentTabHost)findViewById (android.R.id.tabhost) ;
		tabhost.setup ( this, getSupportFragmentManager(), R.id.real_tabcontent );
		tabhost.addTab ( tabhost.newTabSpec("0" ).setIndicator(getString(R.string.image)), Tab1Fragment.class, null);
		tabhost.addTab ( tabhost.newTabSpec("1" ).setIndicator(getString(R.string.video)), Tab2Fragment.class, null);
		tabhost.setCurrentTab(0);
		changeTitle();
		MediaUtil.imageMediaScan(MediaFileListActivity.this);
	}
	
	private void changeTitle(){
		String save_location = getResources().getString(R.string.save_location);
		// save location 0 is internal storage, anything else the SD card
		String save_location_name =(MainActivity.mCameraFi.getSaveLocation() == 0?getResources().getString(R.string.internal_storage):getResources().getString(R.string.sd_card));
		// With a base title "Media", this gives "Media(<save_location>:<storage name>)", both
		// parts taken from string resources.
		String newTitle = String.format("%s(%s:%s)", oldTitle,save_location,save_location_name);
		setTitle(newTitle);
	}
}
