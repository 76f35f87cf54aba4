/*
 * Shows the USB cameras that match the app's device filter in a spinner and makes the one the user
 * picks the active camera in MainActivity.mCameraFi. onCreate first hands mCameraFi the device
 * info passed in by the launching intent, then attaches the selection listener and fills the
 * spinner. The mInitSpinnerSelectCamera flag skips the spinner's setup selection. A text view
 * opens MoreCameraSettingsActivity.
 */
package com.dradalia.camerafi_sample;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.usb.UsbDevice;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dradalia.usb.DeviceFilter;

import java.util.ArrayList;
import java.util.List;

public class SelectCameraActivity extends Activity {
	Spinner spinnerSelectCamera;
	DeviceListAdapter mDeviceListAdapter;
	// Skips the selection event fired when the spinner is first set up
	boolean mInitSpinnerSelectCamera = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_camera);

		// This runs before the spinner is built, so mCameraFi holds the caller's info before any
		// selection is handled.
		updateVaultDeviceInfo();

		spinnerSelectCamera = (Spinner) findViewById(R.id.spinnerSelectCamera);
		spinnerSelectCamera.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (!mInitSpinnerSelectCamera) {
					mInitSpinnerSelectCamera = true;
				} else {

					UsbDevice device = (UsbDevice)parent.getItemAtPosition(position);
					int[] devinfo = MainActivity.mCameraFi.getUVCDevInfo(device);
					// A device for which getUVCDevInfo returns null is ignored, leaving the
					// current camera and both locations unchanged.
					if (devinfo != null) {
						MainActivity.mCameraFi.parseVaultDeviceInfo(devinfo);

						MainActivity.mCameraFi.getCameraManager().setSelectedCamera(device);

						MainActivity.mCameraFi.setCurCameraLocation(position);
						// This resets the video size index that SelectVideoSizeActivity stores, so
						// the new camera starts on its first size entry.
						MainActivity.mCameraFi.setCurDeviceLocation(0);
					}

				}

			}


			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});

		updateSpinnerSelectCamera();

		TextView textView_more_controls = (TextView) findViewById(R.id.textView_more_camera_settings);
		textView_more_controls.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startMoreCameraSettings();

			}
		});

	}


	private void updateVaultDeviceInfo() {
		Intent intent = getIntent();

		int[] devinfo = intent.getIntArrayExtra("devinfo");

		MainActivity.mCameraFi.parseVaultDeviceInfo(devinfo);
	}

	public void updateSpinnerSelectCamera() {
		final List<DeviceFilter> filter = DeviceFilter.getDeviceFilters(MainActivity.thisActivity, R.xml.device_filter);


		// Only the first filter from R.xml.device_filter is used to pick devices from the USB
		// monitor's list.
		mDeviceListAdapter = new DeviceListAdapter(MainActivity.thisActivity, MainActivity.mCameraFi.getUSBMonitor().getDeviceList(filter.get(0)));

		spinnerSelectCamera.setAdapter(mDeviceListAdapter);
		// The stored camera position restores the earlier choice. The skip flag is not reset here,
		// and this method is called only from onCreate.
		spinnerSelectCamera.setSelection(MainActivity.mCameraFi.getCurCameraLocation());
		mDeviceListAdapter.notifyDataSetChanged();
	}


	private void startMoreCameraSettings() {
		Intent intent = new Intent(this, MoreCameraSettingsActivity.class);
		startActivity(intent);
	}


	private static final class DeviceListAdapter extends BaseAdapter {
		private final LayoutInflater mInflater;
		private final List< UsbDevice> mList;

		public DeviceListAdapter(final Context context, final List<UsbDevice> list) {
			mInflater = LayoutInflater.from(context);
			// A null device list becomes an empty one, so getCount returns 0 and the spinner shows
			// no entries.
			mList = list != null ? list : new ArrayList<UsbDevice>();
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public UsbDevice getItem(final int position) {
			// A position out of range gives null instead of throwing.
			return (position >= 0) && (position < mList.size()) ? mList.get(position) : null;
		}

		@Override
		public long getItemId(final int position) {
			return position;
		}

		@Override
		public View getView(final int position, final View view, final ViewGroup parent) {
			View rv = view;
			if (rv == null) {
				rv = mInflater.inflate(R.layout.listitem_device, parent, false);
			}
			// A view that is not a CheckedTextView is returned without a label. BaseAdapter's
			// default drop-down view calls getView, so these rows serve both the closed spinner
			// and its list.
			if (rv instanceof CheckedTextView) {
				final UsbDevice device = getItem(position);
				((TextView) rv).setText(MainActivity.mCameraFi.getCameraName(device));
				((CheckedTextView) rv).setTextColor(Color.BLUE);
			}
			return rv;
		}
	}

}
