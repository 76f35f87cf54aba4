/*
 * Pairs one UsbDevice with the UsbDeviceConnection opened through the monitor's UsbManager when
 * the block is built, and caches interfaces looked up from the device so they can be released
 * later. A null connection means openDevice failed or release has run; the descriptor and name
 * getters then return 0 or null. release notifies the monitor's listener, releases the cached
 * interfaces and closes the connection. It nulls the connection last, so a repeated call does
 * nothing.
 */
package com.dradalia.usb;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbInterface;
import android.util.SparseArray;

/**
 * Holds an open connection to a USB device and its interfaces
 */
public final class UsbControlBlock {
    private USBMonitor monitor;
    /**
     * Package-private so that UVCCamera.open can test it directly when deciding whether to pass
     * the device name.
     */
    UsbDeviceConnection connection;
    /**
     * USB device
     */
	public final UsbDevice device;

    /**
     * Keyed by interface id; every access synchronizes on the array itself.
     */
    private final SparseArray<UsbInterface> mInterfaces = new SparseArray<UsbInterface>();

    /**
     * Opens a connection to the given device
     * @param monitor
     * @param device
     */
    public UsbControlBlock(USBMonitor monitor, final UsbDevice device) {
    	this.monitor = monitor;
        this.device = device;
        // UsbManager.openDevice returns null when the device cannot be opened, so every later use
        // of connection checks for null first.
        connection = monitor.usbManager.openDevice(device);
    }

    private UsbDeviceConnection getConnection() {
        return connection;
    }

    public final int getFileDescriptor() {
        return connection != null ? connection.getFileDescriptor() : 0;
    }

    private byte[] getRawDescriptors() {
        return connection != null ? connection.getRawDescriptors() : null;
    }

    public final int getVendorId() {
        return device.getVendorId();
    }

    public final int getProductId() {
        return device.getProductId();
    }

    public final String getDeviceName() {
        return connection != null ? device.getDeviceName() : null;
    }

    /**
     * Checks the cache first and falls back to the device. Only non-null results are cached, so a
     * missing interface is looked up again on the next call.
     */
    private UsbInterface findInterface(final int interface_id) {
        UsbInterface intf;
        synchronized (mInterfaces) {
            intf = mInterfaces.get(interface_id);
        }
        if (intf == null) {
            intf = device.getInterface(interface_id);
            if (intf != null) {
                synchronized (mInterfaces) {
                    mInterfaces.append(interface_id, intf);
                }
            }
        }
        return intf;
    }

    /**
     * Releases the interface only if it was cached; ids that were never looked up are ignored.
     */
    private void removeInterface(final int interface_id) {
        synchronized (mInterfaces) {
            final UsbInterface intf = mInterfaces.get(interface_id);
            if (intf != null) {
                mInterfaces.delete(interface_id);
                connection.releaseInterface(intf);
            }
        }
    }

    public final void release() {
        if (connection != null) {
            // Notify the listener before the connection is released
            if (monitor.monitorListener != null) {
                monitor.monitorListener.onCancel();
            }
            synchronized (mInterfaces) {
                final int n = mInterfaces.size();
                if (n > 0) {
                    for (int i = 0; i < n; i++) {
                        connection.releaseInterface(mInterfaces.valueAt(i));
                    }
                }
            }
            connection.close();
            connection = null;
        }
    }
}
