/*
 * Holds the sysfs attributes of one USB device as strings and can pass between Android components
 * as a Parcelable. writeToParcel and the Parcel constructor move the eight fields in the same
 * fixed order, vendorId first. CREATOR rebuilds instances through that constructor, and
 * DeviceScanner fills new instances through the setters.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class UsbDeviceInfo implements Parcelable {
    /**
     * Looked up by Android when unparcelling; built in the static block below.
     */
    public static final Parcelable.Creator CREATOR;

    String deviceSubClass;
    public String productId;
    public String vendorId;
    String deviceClass;
    public String devNum;
    String path;
    public String product;
    public String manufacturer;

    static {
        CREATOR = new UsbDeviceInfoCreator();
    }

    /**
     * The ids start as "0000" so they are never null before a scan sets them; every other field
     * stays null until set.
     */
    public UsbDeviceInfo(){
        this.productId = "0000";
        this.vendorId = "0000";
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; reordering one side without
     * the other shifts every later field.
     */
    public UsbDeviceInfo(Parcel parcel) {
        this.vendorId = parcel.readString();
        this.productId = parcel.readString();
        this.deviceClass = parcel.readString();
        this.devNum = parcel.readString();
        this.deviceSubClass = parcel.readString();
        this.path = parcel.readString();
        this.product = parcel.readString();
        this.manufacturer = parcel.readString();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.vendorId);
        parcel.writeString(this.productId);
        parcel.writeString(this.deviceClass);
        parcel.writeString(this.devNum);
        parcel.writeString(this.deviceSubClass);
        parcel.writeString(this.path);
        parcel.writeString(this.product);
        parcel.writeString(this.manufacturer);
    }

    @Override
    public final int describeContents() {
        // No file descriptors are written, so there are no content flags.
        return 0;
    }

    public final String getProductId() {
        return this.productId;
    }

    public final void setProductId(String productId_val) {
        this.productId = productId_val;
    }

    public final String getVendorId() {
        return this.vendorId;
    }

    public final void setVendorId(String vendorId_val) {
        this.vendorId = vendorId_val;
    }

    public final String getDeviceClass() {
        return this.deviceClass;
    }

    public final void setDeviceClass(String deviceClass_val) {
        this.deviceClass = deviceClass_val;
    }

    public final String getDevNum() {
        return this.devNum;
    }

    public final void setDevNum(String devNum_val) {
        this.devNum = devNum_val;
    }

    private String getDeviceSubClass() {return this.deviceSubClass;}

    public final String getProduct() {
        return this.product;
    }

    public final void setDeviceSubClass(String deviceSubClass_val) {
        this.deviceSubClass = deviceSubClass_val;
    }

    private String getPath() {
        return this.path;
    }
    public final void setPath(String path_val) {this.path = path_val;}

    public final String getManufacturer() {
        return this.manufacturer;
    }

    public final void setProduct(String product_val) {this.product = product_val;}

    public final void setManufacturer(String manufacturer_val) {this.manufacturer = manufacturer_val;}

}
