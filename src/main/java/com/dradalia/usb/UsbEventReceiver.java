/*
 * Receives USB broadcasts for the monitor and handles three actions: the permission result, device
 * attach and device detach. A granted permission for a UVC device opens a connection through the
 * monitor. A detach takes the device's control block out of monitor.connections, informs the
 * listener, then releases the block.
 */
package com.dradalia.usb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.dradalia.camerafi.CameraFi;
import com.dradalia.camerafi.VaultLog;

final class UsbEventReceiver extends BroadcastReceiver {

	private USBMonitor monitor;

	UsbEventReceiver(final USBMonitor monitor) {
		super();
		this.monitor = monitor;
	}

	@Override
	public final void onReceive(final Context context, final Intent intent) {

		final String action = intent.getAction();
		if ("com.dradalia.USB_PERMISSION".equals(action)) {
			final UsbDevice device = (UsbDevice) intent
					.getParcelableExtra(UsbManager.EXTRA_DEVICE);
			// The granted flag defaults to false, so a reply without it is treated as denied and
			// ignored.
			if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED,
					false)) {
				if (device != null) {
					if (monitor.IsUVCDevice(device)) {
						monitor.openConnection(device);
					}
				}
			}
		} else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
			// Attach events are dropped when no listener is set or the vault monitor has
			// attaching disabled. A UVC device that is not a vault device gets a dialog instead of
			// onAttach.
			if (monitor.monitorListener != null) {
				final UsbDevice device = (UsbDevice) intent
						.getParcelableExtra(UsbManager.EXTRA_DEVICE);
				final boolean includeVaultDevice = monitor.includeVaultDevice(device);
				if (monitor.IsUVCDevice(device)) {
					VaultLog.logLabeled(VaultLog.getMethodName(), "find UVC Device vid : 0x%04x, pid : 0x%04x",
							device.getVendorId(), device.getProductId());
					if(monitor.vaultMonitor.isAttachEnabled()) {
						if (includeVaultDevice) {
							monitor.monitorListener.onAttach(device);
						} else {
							CameraFi.showNotSupportedDialog();
						}
					}
				}
			}
		} else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
			final UsbDevice device = (UsbDevice) intent
					.getParcelableExtra(UsbManager.EXTRA_DEVICE);
			VaultLog.logLabeled(VaultLog.getMethodName(), "Detach receive");
			if (device != null) {
				// The block is removed from the map under its lock before it is released, so later
				// lookups cannot return a closing block. onDisconnect runs while the connection is
				// still open, and release then triggers onCancel. A device with no stored block
				// still produces onDisconnect, with a null block.
				UsbControlBlock ctrlBlock;
				synchronized (monitor.connections) {
					ctrlBlock = (UsbControlBlock) monitor.connections.remove(device);
				}
				if (monitor.monitorListener != null)
					monitor.monitorListener.onDisconnect(device, ctrlBlock);
				if (ctrlBlock != null) {
					ctrlBlock.release();
				}
			}
		}
	}

}
