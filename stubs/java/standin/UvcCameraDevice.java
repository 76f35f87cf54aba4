/*
 * Stand-in for a USB (UVC) camera, a device that can't be had here: builds the UsbDevice that such
 * a camera presents to Android's USB manager (device class 239/2/1, a video control and a video
 * streaming interface of class 14), or another USB device, to be plugged into Robolectric's
 * UsbManager.
 */
package standin;

import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.os.Parcelable;

public final class UvcCameraDevice {
    private UvcCameraDevice() {
    }

    public static UsbDevice build(String name, int vendorId, int productId, String manufacturer, String product) {
        return build(name, vendorId, productId, 239, 2, 1, manufacturer, product, 14, 1, 14, 2);
    }

    /** A USB device whose interfaces have the given class, subclass pairs, in order. */
    public static UsbDevice build(String name, int vendorId, int productId, int deviceClass, int subclass,
            int protocol, String manufacturer, String product, int... interfaces) {
        Parcelable[] parts = new Parcelable[interfaces.length / 2];
        for (int i = 0; i < parts.length; i++) {
            UsbInterface usbInterface = new UsbInterface(i, 0, "interface " + i, interfaces[2 * i], interfaces[2 * i + 1], 0);
            usbInterface.setEndpoints(new Parcelable[0]);
            parts[i] = usbInterface;
        }
        UsbConfiguration configuration = new UsbConfiguration(1, "configuration", 0x80, 250);
        configuration.setInterfaces(parts);
        return new UsbDevice.Builder(name, vendorId, productId, deviceClass, subclass, protocol, manufacturer, product,
                "1.00", new UsbConfiguration[] {configuration}, null, false, false, false, false, deviceClass == 239)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return name;
                    }
                });
    }
}
