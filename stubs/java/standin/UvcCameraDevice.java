/*
 * Stand-in for a USB (UVC) camera, a device that can't be had here: builds the UsbDevice that such
 * a camera presents to Android's USB manager (device class 239/2/1, a video control and a video
 * streaming interface of class 14), to be plugged into Robolectric's UsbManager.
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
        UsbConfiguration configuration = new UsbConfiguration(1, "video", 0x80, 250);
        configuration.setInterfaces(new Parcelable[] {
                usbInterface(0, "Video Control", 1), usbInterface(1, "Video Streaming", 2)});
        return new UsbDevice.Builder(name, vendorId, productId, 239, 2, 1, manufacturer, product, "1.00",
                new UsbConfiguration[] {configuration}, null, false, false, false, false, true)
                .build(new IUsbSerialReader.Stub() {
                    @Override
                    public String getSerial(String packageName) {
                        return name;
                    }
                });
    }

    private static UsbInterface usbInterface(int id, String name, int subclass) {
        UsbInterface usbInterface = new UsbInterface(id, 0, name, 14, subclass, 0);
        usbInterface.setEndpoints(new Parcelable[0]);
        return usbInterface;
    }
}
