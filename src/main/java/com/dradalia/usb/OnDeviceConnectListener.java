package com.dradalia.usb;

import android.hardware.usb.UsbDevice;

/**
 * Callbacks for USB device events
 */
public interface OnDeviceConnectListener {
    /**
     * Called when a supported USB device is attached
     * @param device
     */
    public void onAttach(UsbDevice device);
    /**
     * Called when a USB device is detached, before its control block is released
     * @param device
     * @param ctrlBlock
     */
    public void onDisconnect(UsbDevice device, UsbControlBlock ctrlBlock);
    /**
     * Called when a control block releases its connection
     */
    public void onCancel();
    /**
     * Called when device got connection
     * @param device
     * @param ctrlBlock
     */
    public void onConnect(UsbDevice device, UsbControlBlock ctrlBlock);

}
