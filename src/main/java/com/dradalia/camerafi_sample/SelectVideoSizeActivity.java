/*
 * Lets the user pick a video size for the current USB camera and applies it on exit. The spinner
 * position is stored in mCameraFi as the current device location as soon as the user picks it. The
 * camera settings are pushed by updateCameraSettings only when the back key closes the screen.
 */
package com.dradalia.camerafi_sample;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

public class SelectVideoSizeActivity extends Activity{
	
	Spinner mSpinnerSelectVideoSize;
	ArrayAdapter<String> mArrayAdapterSelectVideoSize;
	// Skips the selection event fired when the spinner is first set up
	boolean mInitSpinnerSelectVideoSize = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(null, "onCreate() S->");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_video_size);

		mSpinnerSelectVideoSize = (Spinner)findViewById(R.id.spinnerSelectVideoSize);
		mSpinnerSelectVideoSize.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (!mInitSpinnerSelectVideoSize) {
					mInitSpinnerSelectVideoSize = true;
				} else {
					
					// The position is an index into the getVideoSize array, the same value
					// SelectCameraActivity resets to 0 when the camera changes.
					MainActivity.mCameraFi.setCurDeviceLocation(position);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		updateSpinnerSelectVideoSize();
		Log.d(null, "onCreate() <-E");
	}


	private void updateSpinnerSelectVideoSize() {
		Log.d(null, "updateSpinnerSelectVideoSize() S->");
		String[] list = MainActivity.mCameraFi.getVideoSize();
		// With no sizes reported, one placeholder entry keeps the spinner from being empty;
		// picking it stores position 0.
		if (list == null) {
			String[] arr = {"Not found USB camera"};
			list = arr;
		}

		mArrayAdapterSelectVideoSize = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, list);
		mSpinnerSelectVideoSize.setAdapter(mArrayAdapterSelectVideoSize);
		mSpinnerSelectVideoSize.setSelection(MainActivity.mCameraFi.getCurDeviceLocation());
		mArrayAdapterSelectVideoSize.notifyDataSetChanged();
		Log.d(null, "updateSpinnerSelectVideoSize() <-E");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rv;

		// Apply the chosen settings when leaving with the back key
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			MainActivity.mCameraFi.updateCameraSettings();
			finish();
			rv = true;
		} else {
			rv = super.onKeyDown(keyCode, event);
		}

		return rv;
	}
}
