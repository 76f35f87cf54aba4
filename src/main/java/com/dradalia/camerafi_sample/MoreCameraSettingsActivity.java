/*
 * Lets the user change save preferences held by MainActivity.mCameraFi: the storage location, the
 * volume key function, and the image and video file name prefixes. onCreate wires three clickable
 * rows to one shared click listener and fills the save-location spinner. Each row opens a dialog
 * that reads the current value from mCameraFi, shows it, and writes the user's choice straight
 * back. Every spinner rebuild clears mInitSpinnerSelectSaveLocation, so the spinner's own setup
 * selection is ignored and only a pick by the user reaches setSaveLocation.
 */
package com.dradalia.camerafi_sample;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dradalia.camerafi_sample.tab.MediaUtil;
import com.dradalia.camerafi_sample.tab.Tab1Fragment;
import com.dradalia.camerafi_sample.tab.Tab2Fragment;

import java.util.ArrayList;

public class MoreCameraSettingsActivity extends Activity {
	Spinner spinnerSelectSaveLocation;
	// Skips the selection event fired when the spinner is first set up
	boolean mInitSpinnerSelectSaveLocation = false;
	/**
	 * A new adapter replaces this one on every rebuild, because its item array depends on whether
	 * an SD card is present.
	 */
	ArrayAdapter<String> adspinSelectSaveLocation;
	LinearLayout linearLayoutVolumeKeys;
	LinearLayout linearLayoutSaveImagePrefix;
	LinearLayout linearLayoutSaveVideoPrefix;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_camera_settings);
		linearLayoutVolumeKeys = (LinearLayout)findViewById(R.id.linear_layout_volume_keys);
		linearLayoutSaveImagePrefix = (LinearLayout)findViewById(R.id.linear_layout_save_image_prefix);
		linearLayoutSaveVideoPrefix = (LinearLayout)findViewById(R.id.linear_layout_save_video_prefix);

		linearLayoutVolumeKeys = (LinearLayout)findViewById(R.id.linear_layout_volume_keys);
		linearLayoutSaveImagePrefix = (LinearLayout)findViewById(R.id.linear_layout_save_image_prefix);
		linearLayoutSaveVideoPrefix = (LinearLayout)findViewById(R.id.linear_layout_save_video_prefix);
		
		// mOnClickListener is set by a field initializer, so it already exists when onCreate runs
		// even though it is declared lower in the class; all three rows share it and it tells them
		// apart by view id.
		linearLayoutVolumeKeys.setOnClickListener(mOnClickListener);
		linearLayoutSaveImagePrefix.setOnClickListener(mOnClickListener);
		linearLayoutSaveVideoPrefix.setOnClickListener(mOnClickListener);

		spinnerSelectSaveLocation = (Spinner) findViewById(R.id.spinnerSelectSaveLocation);
		spinnerSelectSaveLocation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (!mInitSpinnerSelectSaveLocation) {
					mInitSpinnerSelectSaveLocation = true;
				} else {
					// The spinner position is stored directly as the save location: 0 is internal
					// storage and 1 is the SD card, following the array order in
					// updateSpinnerSelectSaveLocation. The rebuild that follows also refreshes the
					// folder labels.
					MainActivity.mCameraFi.setSaveLocation(position);
					updateSpinnerSelectSaveLocation();
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
		
		// The first adapter is built after the listener is attached; the setup selection this
		// causes is the one the flag swallows.
		updateSpinnerSelectSaveLocation();
		
	}
	
	
	private void updateSpinnerSelectSaveLocation() {
		// The rebuilt spinner fires its setup selection again; it is skipped like the first one.
		mInitSpinnerSelectSaveLocation = false;
		String[] saveLocations = new String[] {getResources().getString(R.string.internal_storage), getResources().getString(R.string.sd_card)};
		String[] internalOnly = new String[] {getResources().getString(R.string.internal_storage)};
		// Offer the SD card only when one is present
		adspinSelectSaveLocation = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, MainActivity.mCameraFi.getMicroSDCardDirectory().equals("") ? internalOnly : saveLocations);
		spinnerSelectSaveLocation.setAdapter(adspinSelectSaveLocation);
		// The stored location is used as an index into the adapter, so the spinner opens on the
		// current setting.
		spinnerSelectSaveLocation.setSelection(MainActivity.mCameraFi.getSaveLocation());
		adspinSelectSaveLocation.notifyDataSetChanged();

        TextView textViewSelectSaveLocationImage = (TextView) findViewById(R.id.textViewSelectSaveLocationImage);
        TextView textViewSelectSaveLocationVideo = (TextView) findViewById(R.id.textViewSelectSaveLocationVideo);
        // Each label is the localized media word, a colon, then the directory MediaUtil reports
        // for that tab's folder name.
        String savedFileFolderImage = String.format("%s:%s", getResources().getString(R.string.image), MediaUtil.getSaveDirectory(Tab1Fragment.DIR_NAME));
        String savedFileFolderVideo = String.format("%s:%s", getResources().getString(R.string.video), MediaUtil.getSaveDirectory(Tab2Fragment.DIR_NAME));
        textViewSelectSaveLocationImage.setText(savedFileFolderImage);
        textViewSelectSaveLocationVideo.setText(savedFileFolderVideo);
	}
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            switch (v.getId()) {
            case R.id.linear_layout_volume_keys:
            	showDialogVolumeKeys();
                break;
            case R.id.linear_layout_save_image_prefix:
            	// The 0 or 1 passed here is the type that showDialogSavePrefix forwards to
            	// getPrefix and setPrefix.
            	showDialogSavePrefix(0);
            	break;
            case R.id.linear_layout_save_video_prefix:
            	showDialogSavePrefix(1);
            	break;
            }

        }
    };
	
    private void showDialogVolumeKeys() {
		final LinearLayout linear = (LinearLayout)View.inflate(MoreCameraSettingsActivity.this, R.layout.volume_keys, null);

		final ListView listViewVolumeKeys = (ListView)linear.findViewById(R.id.listViewVolumeKeys);
			
		// The dialog is built and shown before the list is filled because the item click listener
		// below needs this reference to dismiss it. It has no OK button, so picking an item is
		// what commits the choice.
		final AlertDialog alertDialog = new AlertDialog.Builder(MoreCameraSettingsActivity.this)
				.setTitle(R.string.volume_keys)
		        .setView(linear)
		        .setNegativeButton(android.R.string.cancel, null)
		        .show();
			

        ArrayList<String> listVolumeKeys = new ArrayList<String>();
        listVolumeKeys.add(getString(R.string.volume_keys_0));
        listVolumeKeys.add(getString(R.string.volume_keys_1));
        listVolumeKeys.add(getString(R.string.volume_keys_2));
			
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(MoreCameraSettingsActivity.this, android.R.layout.simple_list_item_single_choice, listVolumeKeys);
        listViewVolumeKeys.setAdapter(adapter);
        listViewVolumeKeys.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        	@Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        		// The clicked row's position, 0 to 2, is saved as the function, so the order of
        		// the three strings above defines the stored codes.
        		MainActivity.mCameraFi.setVolumeKeyFunction(position);
        		
                alertDialog.dismiss();
            }
        });
        
        int value = MainActivity.mCameraFi.getVolumeKeyFunction();
        // The stored function is used as a row index to check the current choice when the dialog
        // opens.
        listViewVolumeKeys.setItemChecked(value, true);
	}
    
    // type: 0 = image, 1 = video
    private void showDialogSavePrefix(final int type) {
		final LinearLayout linear = (LinearLayout)View.inflate(MoreCameraSettingsActivity.this, R.layout.save_prefix, null);

		final TextView textViewSavePrefix = (TextView)linear.findViewById(R.id.textViewSavePrefix);
		final EditText editViewSavePrefix = (EditText)linear.findViewById(R.id.editViewSavePrefix);
			
		// Cancel closes without saving; only OK writes the field's text back as the prefix for
		// this type, with no trimming or checking here.
		new AlertDialog.Builder(MoreCameraSettingsActivity.this)
				.setTitle(type == 0 ? R.string.save_image_prefix : R.string.save_video_prefix)
		        .setView(linear)
		        .setNegativeButton(android.R.string.cancel, null)
		        .setPositiveButton(android.R.string.ok,
		        new DialogInterface.OnClickListener() {
		        	@Override
		        	public void onClick(DialogInterface dialog, int which) {

		        		String value = editViewSavePrefix.getText().toString();
		        		MainActivity.mCameraFi.setPrefix(type, value);

		        	}
		        })
		        .show();
			
        // These views are filled after show(); they belong to the layout already handed to the
        // dialog, so the changes appear in it.
        textViewSavePrefix.setText(type == 0 ? R.string.save_image_prefix_ : R.string.save_video_prefix_);
        String value = MainActivity.mCameraFi.getPrefix(type);
        editViewSavePrefix.setText(value);
	}

}
