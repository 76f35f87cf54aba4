/*
 * Reacts to USB camera events from the monitor. Attaching a device asks for permission and resets
 * the selected format index to 0. Connecting records the device's position in the filtered list
 * and its control block on CameraFi, then starts the preview if enabled. Cancelling stops the
 * preview. Disconnecting a UVC device removes it from the camera manager, then signals and
 * releases the shared lock so a waiting thread and later scans can go on. getBaseHubCount maps a
 * device model name to a hub count.
 */
package unnamed;

import android.hardware.usb.UsbDevice;
import android.widget.Toast;

import com.dradalia.camerafi.CameraFi;
import com.dradalia.camerafi.VaultLog;
import com.dradalia.usb.DeviceFilter;
import com.dradalia.usb.OnDeviceConnectListener;
import com.dradalia.usb.UsbControlBlock;

import java.util.ArrayList;
import java.util.List;

public class UsbConnectionListener implements OnDeviceConnectListener {

    CameraFi cameraFi;

    public UsbConnectionListener(CameraFi cameraFi) {
        this.cameraFi = cameraFi;
    }

    /**
     * Leaves cameraFi null; every event method except onAttach reads it, so those methods need the
     * other constructor.
     */
    UsbConnectionListener(){
    }

    @Override
    public void onAttach(UsbDevice device) {
        VaultLog.logStart(VaultLog.getMethodName());

        VaultLog.logLabeled(VaultLog.getMethodName(), "onattach : requestPermission");
        CameraFi.mUSBMonitor.requestPermission(device);
        CameraFi.getDeviceInfoList().selectedIndex = 0;
        VaultLog.logEnd(VaultLog.getMethodName());
    }

    @Override
    public void onConnect(UsbDevice device, UsbControlBlock ctrlBlock) {
        VaultLog.logStart(VaultLog.getMethodName());
        VaultLog.logLabeled(VaultLog.getMethodName(), "position : %d", 0);

        // Only the first filter from the resource is used to build the list.
        List deviceFilters = DeviceFilter.getDeviceFilters(CameraFi.getAppContext(), CameraFi.getFilterResId(cameraFi));
        List deviceList = cameraFi.getUSBMonitor().getDeviceList((DeviceFilter) deviceFilters.get(0));
        // Position stays 0 when the device is not in the filtered list. The loop does not stop at
        // a match, so a repeated entry yields its last index.
        int position = 0;
        for (int j = 0; j<deviceList.size(); j++) {
            if (device.equals(deviceList.get(j))) {
                position = j;
            }
        }

        int count = deviceList.size();
        VaultLog.logLabeled(VaultLog.getMethodName(), "deviceList.size() : %d, position : %d", count, position);
        cameraFi.setCurCameraLocation(position);
        // The control block is stored before startPreview is called.
        CameraFi.setControlBlock(cameraFi, ctrlBlock);
        if (CameraFi.isEnabled(cameraFi))
            cameraFi.startPreview();
        VaultLog.logEnd(VaultLog.getMethodName());
    }

    @Override
    public void onCancel() {
        VaultLog.logStart(VaultLog.getMethodName());
        if (CameraFi.isEnabled(cameraFi))
            cameraFi.stopPreview();
        VaultLog.logEnd(VaultLog.getMethodName());
    }

    @Override
    public void onDisconnect(UsbDevice device, UsbControlBlock ctrlBlock) {
        VaultLog.logStart(VaultLog.getMethodName());

        if (CameraFi.getNotSupportedDialog() != null)
            CameraFi.getNotSupportedDialog().dismiss();

        VaultLog.logLabeled(VaultLog.getMethodName(), "%d %d 0x%X 0x%X", device.getDeviceClass(), device.getDeviceSubclass(), device.getVendorId(), device.getProductId());
        if (CameraFi.mUSBMonitor.IsUVCDevice(device)) {
            if (CameraFi.isToastEnabled())
                Toast.makeText(CameraFi.getAppContext(), "USB device removed", Toast.LENGTH_SHORT).show();
            // Without a control block the manager entry is not deleted, but the lock is still
            // cleared, signalled and released.
            if (ctrlBlock != null)
                CameraFi.getCameraManager(cameraFi).delete(ctrlBlock.device.getProductId(), ctrlBlock.device.getVendorId(), ctrlBlock.getFileDescriptor());
            // connected is cleared before signal and release run, so the flag is already false
            // when they do.
            CameraFi.getVaultMonitor(cameraFi).connected = false;
            CameraFi.getVaultMonitor(cameraFi).signal();
            CameraFi.getVaultMonitor(cameraFi).release();
        }
        VaultLog.logEnd(VaultLog.getMethodName());
    }

    /**
     * Matches the model string exactly and case-sensitively. For example, "Nexus 6" gives 4, while
     * "Nexus 6P" or a null model matches nothing and gets the default of 2.
     */
    public static int getBaseHubCount(String model) {
        ArrayList modelLimits = new ArrayList();
        modelLimits.add(new ModelLimit("HTC_M8x", 2));
        modelLimits.add(new ModelLimit("Nexus 5", 2));
        modelLimits.add(new ModelLimit("Nexus 6", 4));
        modelLimits.add(new ModelLimit("Nexus 7", 2));
        modelLimits.add(new ModelLimit("Nexus 9", 3));
        modelLimits.add(new ModelLimit("SHV-E210K", 3));
        modelLimits.add(new ModelLimit("SM-G900H", 3));
        modelLimits.add(new ModelLimit("SM-T805", 4));
        modelLimits.add(new ModelLimit("SHV-E160S", 1));
        modelLimits.add(new ModelLimit("IM-A870S", 2));
        modelLimits.add(new ModelLimit("LG-D855", 2));
        modelLimits.add(new ModelLimit("SGP312", 1));
        modelLimits.add(new ModelLimit("HUAWEI MT7-L09", 2));
        for (int i = 0; i < modelLimits.size(); i++) {
            ModelLimit entry = (ModelLimit) modelLimits.get(i);
            if (!entry.model.equals(model))
                continue;

            return entry.limit;
        }
        // default for models not listed
        return 2;
    }

}
