/*
 * Watches USB attach, detach and permission broadcasts and turns permitted UVC devices into
 * UsbControlBlock connections that are reported to a listener. register installs the receiver and
 * creates the permission PendingIntent, and that intent also serves as the registered flag that
 * unregister checks. requestPermission either asks the system or, when permission is already
 * granted, calls openConnection, which caches one control block per UsbDevice in connections and
 * notifies monitorListener. destroy unregisters and releases every cached block. Device listing
 * keeps only devices exposing both UVC interfaces, and includeVaultDevice checks ids against a
 * static list of HexRange entries.
 */
package com.dradalia.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.dradalia.camerafi.CameraFi;
import com.dradalia.camerafi.VaultLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import unnamed.HexRange;
import unnamed.WaitNotifyLock;

public class USBMonitor {
	private static final String TAG = USBMonitor.class.getSimpleName();

	private static final String usbPermissionAction = "com.dradalia.USB_PERMISSION";

	final UsbManager usbManager;
	/**
	 * Maps each UsbDevice to its UsbControlBlock; every access in this class is synchronized on
	 * the map itself.
	 */
	final HashMap connections = new HashMap();

	final OnDeviceConnectListener monitorListener;
	WaitNotifyLock vaultMonitor;

	private final Context context;
	private PendingIntent permissionIntent;
	private final BroadcastReceiver usbReceiver = new UsbEventReceiver(this);
	
	/**
	 * Static, so every USBMonitor shares one filter list and each constructor replaces it; null
	 * means no filtering.
	 */
	private static List vaultDeviceFilters = null;

	private CameraFi cameraFi;

	public USBMonitor(
			final Context context,
			final CameraFi cameraFi,
			final OnDeviceConnectListener listener,
			final WaitNotifyLock vaultMonitor,
			final List _vaultDeviceFilters) {
		this.context = context;
		this.cameraFi = cameraFi;
		usbManager = (UsbManager)context.getSystemService(Context.USB_SERVICE);
		monitorListener = listener;
		this.vaultMonitor = vaultMonitor;

		vaultDeviceFilters = _vaultDeviceFilters;
	}

	@SuppressWarnings("rawtypes")
	public void destroy() {
		unregister();
		synchronized (connections) {
			Set keys = connections.keySet();
			if(keys != null) {
				UsbDevice key;
				// Entries are removed through the iterator before release, so the key set can
				// shrink during iteration without a ConcurrentModificationException.
				for(Iterator itr = keys.iterator(); itr.hasNext();) {
					key = (UsbDevice)itr.next();
					final UsbControlBlock value = (UsbControlBlock)connections.get(key);
					itr.remove();
					value.release();
				}
			}
		}
	}
	
	public void register() {
		// Calling unregister first keeps a repeated register from adding the receiver twice.
		unregister();
		// A non-null permissionIntent marks the receiver as registered; both unregister and
		// requestPermission test it.
		permissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(usbPermissionAction), 0);
		final IntentFilter filter = new IntentFilter(usbPermissionAction);
		// Attach events are only listened for on API levels above JELLY_BEAN, while detach and
		// permission results are always listened for.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
			filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
		}
		filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
		context.registerReceiver(usbReceiver, filter);
	}
	
	public void unregister() {
		if (permissionIntent != null) {
			context.unregisterReceiver(usbReceiver);
			permissionIntent = null;
		}
	}
	
	public List getDeviceList() {
		return getDeviceList(null);
	}
	
	@SuppressWarnings("rawtypes")
	public List getDeviceList(final DeviceFilter filter) {
		final HashMap list = usbManager.getDeviceList();
		List result = null;
		if (list != null) {
			result = new ArrayList();
			for (final Iterator it = list.values().iterator(); it.hasNext();) {
				final UsbDevice device = (UsbDevice)it.next();
				// A null filter accepts every device. In either case only devices passing
				// IsUVCDevice are returned, and null is returned when the system list is null.
				if ((filter == null) || (filter != null && filter.matches(device))) {
					if (IsUVCDevice(device)) {
						result.add(device);
					}
				}
			}
		}
		return result;
	}

	public boolean includeVaultDevice(UsbDevice device) {
		String productName = CameraFi.getReportedProductName(device);
		// Ids are rendered as four lowercase hex digits, for example vendor id 0x1A2B becomes
		// "1a2b", which matches the formatting applied to the filter entries.
		String vid = String.format("%04x", device.getVendorId());
		String pid = String.format("%04x", device.getProductId());

		return includeVaultDevice(vid, pid, productName);
	}

	public static boolean includeVaultDevice(String vid, String pid, String productName) {
		boolean ret = false;

		// With no filter list installed, the else branch accepts every device. Otherwise the first
		// entry whose ids match and whose label is empty or equals the product name accepts it.
		if (vaultDeviceFilters != null) {
			for (int i = 0; i < vaultDeviceFilters.size(); i++) {
				HexRange filter = (HexRange) vaultDeviceFilters.get(i);

				// Each HexRange supplies the vendor id in start and the product id in end,
				// formatted the same way as the device ids so the string comparison lines up.
				String filterVid = String.format("%04x", filter.start);
				String filterPid = String.format("%04x", filter.end);
				String filterProductName = filter.label;

				// an empty product name in the filter matches any product
				if (vid.equals(filterVid) && pid.equals(filterPid)) {
					if ("".equals(filterProductName) || productName.equals(filterProductName)) {
						ret = true;
						break;
					}
				}
			}
		}
		else
			ret = true;

		return ret;
	}
	
	@SuppressWarnings("rawtypes")
	public Iterator getDevices() {
		Iterator iterator = null;
		final HashMap list = usbManager.getDeviceList();
		if (list != null) iterator = list.values().iterator();
		return iterator;
	}

	@SuppressWarnings("rawtypes")
	public void dumpDevices() {
		final HashMap list = usbManager.getDeviceList();
		if (list != null) {
			final Set keys = list.keySet();
			if (keys != null && keys.size() > 0) {
				final Iterator iterator = keys.iterator();
				while (iterator.hasNext()) {
					// UsbManager keys its device map by device name strings.
					String key = (String) iterator.next();
					Log.i(TAG, "key=" + key + ":" + list.get(key));
				}
			} else {
				Log.i(TAG, "no device");
			}
		} else {
			Log.i(TAG, "no device");
		}
	}
	
	public boolean hasPermission(UsbDevice device) {
		return usbManager.hasPermission(device);
	}
	
	public void requestPermission(UsbDevice device) {
		if (null != device) {
			String msg = "";
			msg += "[Connected camera info]" + "\n";
			msg += String.format("VID : 0x%04x, PID : 0x%04x\n", device.getVendorId(), device.getProductId());
			msg += String. format("Camera name : %s\n", cameraFi.getCameraName(device));

			// The summary is stored under connected_camera_info in the default shared preferences
			// before any permission step, so it is recorded even if permission is later refused.
			saveCameraInfo(context, msg);

			// If the receiver is not registered and permission is missing, nothing happens. The
			// request is tied to permissionIntent, whose usbPermissionAction broadcast is among
			// the actions that register's filter listens for.
			if (permissionIntent != null && !usbManager.hasPermission(device)) {
				usbManager.requestPermission(device, permissionIntent);
			}
			else if (usbManager.hasPermission(device)){
				openConnection(device);
			}
		}
	}

	final void openConnection(final UsbDevice device) {
		UsbControlBlock result = null;
		
		// Lookup and insert happen under one lock, so two calls for the same device share one
		// control block; the listener is notified outside the lock.
		synchronized (connections) {
			result = (UsbControlBlock)connections.get(device);
			if (result == null) {
				result = new UsbControlBlock(this, device);
				connections.put(device, result);
			}
		}

		if(monitorListener != null) {
			monitorListener.onConnect(device, result);
		}
	}

	/**
	 * Returns null without permission, and otherwise the cached block or a new one. Unlike
	 * openConnection, a new block is not stored in connections and the listener is not called.
	 */
	public UsbControlBlock processConnect_(UsbDevice device) {
		UsbControlBlock result = null;
		if(!usbManager.hasPermission(device)) return result;

		synchronized (connections) {
			result = (UsbControlBlock) connections.get(device);
			if (result == null) {
				result = new UsbControlBlock(this, device);
			}
		}

		return result;
	}

	public boolean IsUVCDevice(UsbDevice device)
	{
		VaultLog.logStart(VaultLog.getMethodName());
		int 		nrInterfaces;
		UsbInterface	usbInf = null;
		boolean 		control = false, video = false;
		
		VaultLog.logLabeled(VaultLog.getMethodName(), "%d %d 0x%X 0x%X", device.getDeviceClass(), device.getDeviceSubclass(), device.getVendorId(), device.getProductId());
		
		// a UVC device has both a video control (subclass 1) and a video streaming (subclass 2) interface of class 14
		nrInterfaces = device.getInterfaceCount();
		for (int i = 0; i < nrInterfaces; i++) {
			usbInf = device.getInterface(i);
			VaultLog.logLabeled(VaultLog.getMethodName(), "%d %d", usbInf.getInterfaceClass(), usbInf.getInterfaceSubclass());
			if( (usbInf.getInterfaceClass() == UsbConstants.USB_CLASS_VIDEO) && (usbInf.getInterfaceSubclass() == 1) )
				control = true;
			if( (usbInf.getInterfaceClass() == UsbConstants.USB_CLASS_VIDEO) && (usbInf.getInterfaceSubclass() == 2) )
				video = true;
		}
		
		// Both flags must be set after scanning all interfaces; one interface of each subclass is
		// enough, and other interfaces are ignored.
		boolean result = true;
		if (!control || !video)
			result = false;
		
		VaultLog.logEnd(VaultLog.getMethodName());
		return result;
	}
	
	/**
	 * VID and PID must be four-digit lowercase hex strings to match. Only the first listed device
	 * with those ids is checked, and false is returned when none is found.
	 */
	public boolean IsUVCDevice(String VID, String PID) {
		String vendor_id, product_id;
		List UVClist = getDeviceList();
		UsbDevice device;
		UsbDevice candidate = null;
		for (Object object : UVClist) {
			device = (UsbDevice) object;
			
			vendor_id = String.format("%04x", device.getVendorId());
			product_id = String.format("%04x", device.getProductId());
			
			if(VID.equals(vendor_id) && PID.equals(product_id)) {
				candidate = device;
				break;
			}
		}
		
		boolean ret = false;
		if( candidate != null ){
			ret = IsUVCDevice(candidate);
		}
		
		return ret;
	}

	private String buildCameraInfo(UsbDevice device) {
		String msg = "";
		msg += "[Connected camera info]" + "\n";
		msg += String.format("VID : 0x%04x, PID : 0x%04x\n", device.getVendorId(), device.getProductId());
		msg += String. format("Camera name : %s\n", cameraFi.getCameraName(device));

		return msg;
	}

	/**
	 * commit writes synchronously, and its success result is not checked.
	 */
	private static void saveCameraInfo(Context context, String msg) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
		editor.putString("connected_camera_info", msg);
		editor.commit();
	}
}
