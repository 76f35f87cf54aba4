/*
 * Lists USB devices by reading the kernel's sysfs device directories, mapping each directory name
 * to a UsbDeviceInfo and counting hubs and cameras into a UsbDeviceCount. Both public getters
 * rescan before returning, so every call clears and refills the map and recounts. Callers always
 * get the same map and summary objects, updated in place. Camera detection asks the static USB
 * monitor whether a vendor/product pair is a UVC device and whether it passes the inclusion
 * filter. File reads turn errors into empty strings, so a missing attribute never stops the scan.
 */
package unnamed;

import com.dradalia.camerafi.CameraFi;
import com.dradalia.camerafi.VaultLog;
import com.dradalia.usb.USBMonitor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

public final class DeviceScanner {

    /**
     * Raw map from sysfs entry name to UsbDeviceInfo; cleared and refilled by every scan.
     */
    private HashMap devicesByName;
    /**
     * Counts from the latest scan; getSummary returns this same instance each time.
     */
    private UsbDeviceCount summary;
    public DeviceScanner() {

        this.devicesByName = new HashMap();
        this.summary =new UsbDeviceCount();

        VaultLog.logStart(VaultLog.getMethodName());
        VaultLog.logEnd(VaultLog.getMethodName());
    }

    // Reads the USB device attributes exposed under sysfs.
    private void populateDevices() {

        // The counts are reset, but baseHubCount is not, so it keeps its last value when a later
        // scan finds no camera.
        this.summary.hubCount = 0;
        this.summary.cameraCount = 0;

        this.devicesByName.clear();
        try {
            File devicesDir = new File("/sys/bus/usb/devices/");
            if (!devicesDir.isDirectory()) {
                VaultLog.logLabeled(VaultLog.getMethodName(), "return !localFile1.isDirectory()");
                return;
            }

            // Every entry gets a UsbDeviceInfo. An attribute file that a node lacks reads as an
            // empty string, so such nodes still enter the map, with empty fields.
            for (File deviceDir : devicesDir.listFiles()) {
                // Guards against dot entries even though File.listFiles normally leaves them out.
                if ((".".equals(deviceDir.getName())) || ("..".equals(deviceDir.getName()))) {
                    continue;
                }

                // The trailing separator lets attribute file names be appended directly, and the
                // stored path keeps it.
                String devicePath = deviceDir.getAbsolutePath() + File.separator;
                UsbDeviceInfo deviceInfo = new UsbDeviceInfo();
                deviceInfo.setProductId(readFileTrimmed(devicePath + "idProduct"));
                deviceInfo.setVendorId(readFileTrimmed(devicePath + "idVendor"));
                deviceInfo.setDeviceClass(readFileTrimmed(devicePath + "bDeviceClass"));
                deviceInfo.setDevNum(readFileTrimmed(devicePath + "devnum"));
                deviceInfo.setDeviceSubClass(readFileTrimmed(devicePath + "bDeviceSubClass"));
                deviceInfo.setPath(devicePath);
                deviceInfo.setProduct(readFileTrimmed(devicePath + "product"));
                deviceInfo.setManufacturer(readFileTrimmed(devicePath + "manufacturer"));
                String name = deviceDir.getName();

                this.devicesByName.put(name, deviceInfo);
                // Device class 09 is the USB hub class, so each hub node adds one to hubCount.
                if ((deviceInfo.getDeviceClass().equals("09"))) {
                    this.summary.hubCount = this.summary.hubCount + 1;
                }
                // A node counts as a camera only when the monitor recognises its vendor/product
                // pair as UVC and the inclusion filter, which also gets the product string,
                // accepts it.
                if (CameraFi.mUSBMonitor.IsUVCDevice(deviceInfo.getVendorId(), deviceInfo.getProductId()) && USBMonitor.includeVaultDevice(deviceInfo.vendorId, deviceInfo.productId, deviceInfo.product)) {
                    this.summary.cameraCount = this.summary.cameraCount + 1;
                }
            }

        }
        catch (Exception e) {
            // Any failure ends the loop early and keeps the entries and counts gathered so far;
            // the toast is posted on the UI thread and only in debug mode.
            if (CameraFi.DEBUG) {
                CameraFi.activity.runOnUiThread(new PopulateFailToast(this));
            }
            VaultLog.logLabeled(VaultLog.getMethodName(), "Error. populateList fail : " + e.toString());
        }


        // baseHubCount takes the hub count only from scans that found at least one camera.
        if(this.summary.cameraCount > 0) {
            this.summary.baseHubCount = this.summary.hubCount;

        }
    }

    /**
     * Returns the file's whole contents with surrounding whitespace trimmed, or an empty string
     * when the path is missing, is a directory or cannot be read. For example, an idVendor file
     * holding "1a2b\n" yields "1a2b".
     */
    private static String readFileTrimmed(String filepath) {
        VaultLog.logStart(VaultLog.getMethodName());

        File file = new File(filepath);
        if (!file.exists()) {
            return "";
        } else {
            if (file.isDirectory()) {
                return "";
            } else {
                StringBuffer stringBuffer = new StringBuffer(1000);

                try {
                    VaultLog.logLabeled(VaultLog.getMethodName(),"readFile try 0");
                    BufferedReader bufferedReader = new BufferedReader(new FileReader(filepath));

                    VaultLog.logLabeled(VaultLog.getMethodName(),"readFile try 1");

                    // Reads in 1024-character chunks until read returns -1, appending only the len
                    // characters actually filled.
                    char[] buff = new char[1024];
                    while (true) {
                        VaultLog.logLabeled(VaultLog.getMethodName(),"for" );

                        int len = bufferedReader.read(buff);
                        if (len == -1) {
                            break;
                        }
                        stringBuffer.append(String.valueOf(buff, 0, len));
                        buff = new char[1024];
                    }

                    bufferedReader.close();
                    if(stringBuffer == null){
                        return "";
                    }

                    return stringBuffer.toString().trim();
                } catch (FileNotFoundException e) {
                    VaultLog.logLabeled(VaultLog.getMethodName(),"FileNotFoundException localFileNotFoundException");
                    e.printStackTrace();
                    return "";
                }  catch (IOException e) {
                    VaultLog.logLabeled(VaultLog.getMethodName(),"IOException localIOException");
                    e.printStackTrace();
                }  catch (Exception e){
                    VaultLog.logLabeled(VaultLog.getMethodName(),"Exception e");
                    e.printStackTrace();
                }

                VaultLog.logEnd(VaultLog.getMethodName());
                return "";
            }
        }
    }

    /**
     * Rescans before returning, so each call walks sysfs again and refills the map a caller may
     * already hold.
     */
    public final HashMap getDevices(){
        VaultLog.logStart(VaultLog.getMethodName());

        populateDevices();

        VaultLog.logEnd(VaultLog.getMethodName());

        return this.devicesByName;
    }

    /**
     * Also rescans, so calling getDevices and then getSummary walks sysfs twice; both views then
     * reflect the second scan.
     */
    public final UsbDeviceCount getSummary(){
        populateDevices();

        return this.summary;
    }
}
