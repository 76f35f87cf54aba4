package unnamed;

import android.graphics.SurfaceTexture;
import android.hardware.usb.UsbDevice;
import android.view.TextureView;

import com.dradalia.camerafi.CameraFi;
import com.dradalia.camerafi.vl;
import com.dradalia.usb.CameraManager;
import com.dradalia.usb.USBMonitor;

import java.util.List;

/**
 * Ties USB monitoring to the life of the view's surface: monitoring starts when it appears and
 * stops when it is destroyed.
 */
public final class CameraSurfaceListener
        implements TextureView.SurfaceTextureListener
{
    private CameraFi cameraFi;
    private WaitNotifyLock vaultMonitor;
    private USBMonitor usbMonitor;
    private CameraManager cameraManager;

    public CameraSurfaceListener(CameraFi cameraFi)
    {
        vl.s(vl.getMethodName());
        this.cameraFi = cameraFi;
        this.usbMonitor = this.cameraFi.getUSBMonitor();
        this.vaultMonitor = this.cameraFi.getVaultMonitor();
        this.cameraManager = this.cameraFi.getCameraManager();
        vl.e(vl.getMethodName());
    }

    @Override
    public final void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture)
    {
    }

    @Override
    public final void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height)
    {
        vl.s(vl.getMethodName());
        vl.e(vl.getMethodName());
    }

    @Override
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture)
    {
        vl.s(vl.getMethodName());
        // Set before stopping, so the flag already reads true while the camera is being released.
        CameraFi.bOnSurfaceTextureDestroyed = true;
        vl.l(vl.getMethodName(), "CameraFi.bOnSurfaceTextureDestroyed : " + CameraFi.bOnSurfaceTextureDestroyed);
        stopMonitoring();
        vl.e(vl.getMethodName());
        // Returning true tells TextureView to release the SurfaceTexture itself; it must not be
        // used after this.
        return true;
    }

    @Override
    public final void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height)
    {
        vl.s(vl.getMethodName());
        CameraFi.bOnSurfaceTextureDestroyed = false;
        vl.l(vl.getMethodName(), "CameraFi.bOnSurfaceTextureDestroyed : " + CameraFi.bOnSurfaceTextureDestroyed);
        startMonitoring();
        vl.e(vl.getMethodName());
    }

    public final void stopMonitoring()
    {
        vl.s(vl.getMethodName());
        this.usbMonitor.unregister();
        this.cameraFi.ReleaseCamera();
        vl.e(vl.getMethodName());
    }

    public final void startMonitoring() {
        vl.s(vl.getMethodName());
        // Registration comes before listing the devices, so the list is read with the monitor
        // active.
        this.usbMonitor.register();
        List deviceList = this.usbMonitor.getDeviceList();
        int count = deviceList.size();
        // A camera the manager already selected is requested directly, even in block mode.
        if (!(this.cameraManager.IsSelectedCamera())) {
            // In block mode no device is picked automatically.
            if ((count > 0) && (!this.cameraFi.IsBlockMode())) {
                for (int j = 0; j < count; j++) {
                    UsbDevice device = (UsbDevice)deviceList.get(j);
                    if (!(this.usbMonitor.IsUVCDevice(device)))
                        continue;
                    vl.l(vl.getMethodName(), "VID : 0x%04x, PID : 0x%04x\n", device.getVendorId(), device.getProductId());
                    if (this.vaultMonitor.tryAcquire()) {
                        if (this.usbMonitor.includeVaultDevice(device)) {
                            this.usbMonitor.requestPermission(device);
                            break;
                        }
                        CameraFi.showNotSupportedDialog();
                    }
                    // Only the first UVC device gets a chance; if the lock is busy, nothing else
                    // is tried.
                    break;
                }

            }

        } else {
            vl.l(vl.getMethodName(), "mCameraManager.getSelectedCamera() : %x, %x", this.cameraManager.getSelectedCamera().getVendorId(), this.cameraManager.getSelectedCamera().getProductId());
            this.usbMonitor.requestPermission(this.cameraManager.getSelectedCamera());
        }
        vl.e(vl.getMethodName());

    }
}
