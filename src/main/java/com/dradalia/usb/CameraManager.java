/*
 * Keeps an in-memory registry of UVCCamera objects identified by the triple of PID, VID and file
 * descriptor, plus two independent slots: the UsbDevice chosen by the user and the camera
 * currently on display. create returns the existing entry for a triple or registers a new one, so
 * entries added through it are unique per triple. find and both delete variants match on the same
 * triple.
 */
package com.dradalia.usb;

import android.hardware.usb.UsbDevice;
import android.util.Log;

import java.util.ArrayList;

public class CameraManager {
	private UVCCamera current_uvccamera;
	private ArrayList cameras = null;
	private UsbDevice selectedDevice;
	
	public CameraManager() {
		current_uvccamera = null;
		selectedDevice = null;
		
		if (cameras == null)
			cameras =  new ArrayList<UVCCamera>();
	}
	
	/**
	 * Scans the whole list without stopping at a hit, and returns true if any entry matches all
	 * three values.
	 */
	public boolean find(int PID, int VID, int fd) {
		boolean ret = false;
		for (int i = 0; i < cameras.size(); i++) {
			UVCCamera camera = (UVCCamera) cameras.get(i);
			if ((camera.getPID() == PID) && (camera.getVID() == VID) && (camera.getFD() == fd))
				ret = true;
		}

		return ret;
	}
	
	/**
	 * Any exception while building or adding the camera is logged and makes the result null, so
	 * callers must check for null.
	 */
	public UVCCamera create(int PID, int VID, int fd) {
		UVCCamera camera = null;

		try {
			for (int i = 0; i < cameras.size(); i++) {
				camera = (UVCCamera) cameras.get(i);
				if ((camera.getPID() == PID) && (camera.getVID() == VID) && (camera.getFD() == fd))
					return camera;
			}

			camera = new UVCCamera();
			camera.setPID(PID);
			camera.setVID(VID);
			camera.setFD(fd);

			cameras.add(camera);

		} catch (Exception e) {
			Log.d("libUVCCamera","exception : " + e.getMessage());
			camera = null;
		}

		return camera;
	}
	
	public void delete(UVCCamera _camera) {
		cameras.remove(_camera);
	}

	/**
	 * Removes only the first matching entry; the break also keeps the loop from running on over a
	 * list it has just shrunk.
	 */
	public void delete(int PID, int VID, int fd) {
		for (int i = 0; i < cameras.size(); i++) {
			UVCCamera camera = (UVCCamera) cameras.get(i);
			if ((camera.getPID() == PID) && (camera.getVID() == VID) && (camera.getFD() == fd)) {
				cameras.remove(camera);
				break;
			}
		}
	}

	public void deleteAll() {
		cameras.clear();
	}

	public int getCameraQuantity() {
		return cameras.size();
	}
	
	public boolean IsSelectedCamera(){
		return (selectedDevice!=null);
	}

	public void setSelectedCamera(UsbDevice s)
	{
		selectedDevice = s;
	}
	
	public UsbDevice getSelectedCamera() {
		if(selectedDevice!=null)
			return selectedDevice;
		
		return null;
	}
	
	public UVCCamera getCurrent_UVCCamera()
	{
		return current_uvccamera;
	}
	
	public void setCurrent_UVCCamera(UVCCamera cur_uvc)
	{
		current_uvccamera = cur_uvc;
	}
	
	public boolean IsDisplayCamera(){
		return (current_uvccamera!=null);
	}
	
	public void delCurrentCamera()
	{
		current_uvccamera = null;
	}
}
