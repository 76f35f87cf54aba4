/*
 * Parcelable.Creator for UsbDeviceInfo: createFromParcel delegates to its Parcel constructor, and
 * newArray allocates a typed array of the requested size, as Android's Parcelable handling
 * expects.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

final class UsbDeviceInfoCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new UsbDeviceInfo(parcel);
    }

    @Override
    public final Object[] newArray(int size) {
        return new UsbDeviceInfo[size];
    }

    private static UsbDeviceInfo parseParcel(Parcel parcel) {
        return new UsbDeviceInfo(parcel);
    }

    private static UsbDeviceInfo[] allocArray(int size) {
        return new UsbDeviceInfo[size];
    }
}
