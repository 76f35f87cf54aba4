/*
 * Ties USB camera monitoring to the lifetime of a TextureView's surface. When the surface becomes
 * available, it clears CameraFi's static destroyed flag and starts monitoring. When the surface is
 * destroyed, it sets the flag and stops monitoring. The USB monitor, lock object and camera
 * manager are fetched once from the CameraFi given to the constructor and used by both paths.
 * Starting registers the monitor and asks for permission on either the already selected camera or
 * the first UVC device found; stopping unregisters the monitor and releases the camera.
 */
package unnamed;

import android.graphics.SurfaceTexture;
import android.hardware.usb.UsbDevice;
import android.view.TextureView;

import com.dradalia.camerafi.CameraFi;
import com.dradalia.camerafi.VaultLog;
import com.dradalia.usb.CameraManager;
import com.dradalia.usb.USBMonitor;

import java.util.List;

public final class CameraSurfaceListener
        implements TextureView.SurfaceTextureListener
{
    private CameraFi cameraFi;
    private WaitNotifyLock vaultMonitor;
    private USBMonitor usbMonitor;
    private CameraManager cameraManager;

    public CameraSurfaceListener(CameraFi cameraFi)
    {
        VaultLog.logStart(VaultLog.getMethodName());
        this.cameraFi = cameraFi;
        this.usbMonitor = this.cameraFi.getUSBMonitor();
        this.vaultMonitor = this.cameraFi.getVaultMonitor();
        this.cameraManager = this.cameraFi.getCameraManager();
        VaultLog.logEnd(VaultLog.getMethodName());
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture)
    {
    }

    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height)
    {
        VaultLog.logStart(VaultLog.getMethodName());
        VaultLog.logEnd(VaultLog.getMethodName());
    }

    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture)
    {
        VaultLog.logStart(VaultLog.getMethodName());
        // Set before stopMonitoring runs, mirroring onSurfaceTextureAvailable, which clears it
        // before startMonitoring runs.
        CameraFi.bOnSurfaceTextureDestroyed = true;
        VaultLog.logLabeled(VaultLog.getMethodName(), "CameraFi.bOnSurfaceTextureDestroyed : " + CameraFi.bOnSurfaceTextureDestroyed);
        stopMonitoring();
        VaultLog.logEnd(VaultLog.getMethodName());
        // Returning true tells TextureView to release the SurfaceTexture itself.
        return true;
    }

    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height)
    {
        VaultLog.logStart(VaultLog.getMethodName());
        CameraFi.bOnSurfaceTextureDestroyed = false;
        VaultLog.logLabeled(VaultLog.getMethodName(), "CameraFi.bOnSurfaceTextureDestroyed : " + CameraFi.bOnSurfaceTextureDestroyed);
        startMonitoring();
        VaultLog.logEnd(VaultLog.getMethodName());
    }

    public final void stopMonitoring()
    {
        VaultLog.logStart(VaultLog.getMethodName());
        this.usbMonitor.unregister();
        this.cameraFi.ReleaseCamera();
        VaultLog.logEnd(VaultLog.getMethodName());
    }

    public final void startMonitoring() {
        VaultLog.logStart(VaultLog.getMethodName());
        this.usbMonitor.register();
        List deviceList = this.usbMonitor.getDeviceList();
        int count = deviceList.size();
        // A camera already selected in the manager gets a permission request directly, without
        // taking the lock; otherwise the device list is scanned.
        if (!(this.cameraManager.IsSelectedCamera())) {
            // Nothing is scanned when the list is empty or CameraFi is in block mode.
            if ((count > 0) && (!this.cameraFi.IsBlockMode())) {
                for (int j = 0; j < count; j++) {
                    UsbDevice device = (UsbDevice)deviceList.get(j);
                    if (!(this.usbMonitor.IsUVCDevice(device)))
                        continue;
                    VaultLog.logLabeled(VaultLog.getMethodName(), "VID : 0x%04x, PID : 0x%04x\n", device.getVendorId(), device.getProductId());
                    // Only the first UVC device in the list is considered, because the break below
                    // ends the loop whether or not the lock was taken or the device passed the
                    // check. A device that fails includeVaultDevice gets the not-supported dialog
                    // instead of a permission request.
                    if (this.vaultMonitor.tryAcquire()) {
                        if (this.usbMonitor.includeVaultDevice(device)) {
                            this.usbMonitor.requestPermission(device);
                            break;
                        }
                        CameraFi.showNotSupportedDialog();
                    }
                    break;
                }

            }

        } else {
            VaultLog.logLabeled(VaultLog.getMethodName(), "mCameraManager.getSelectedCamera() : %x, %x", this.cameraManager.getSelectedCamera().getVendorId(), this.cameraManager.getSelectedCamera().getProductId());
            this.usbMonitor.requestPermission(this.cameraManager.getSelectedCamera());
        }
        VaultLog.logEnd(VaultLog.getMethodName());

    }
}
