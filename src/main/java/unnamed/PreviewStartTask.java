/*
 * Starts the camera preview once a UVC camera has been created. It points the camera at a Surface
 * made from the texture view, reads the device's format list into CameraFi, applies the selected
 * format and size, and starts streaming. Each of the three outcomes resets the lock's previewTasks
 * counter to 0, whether a step fails or the preview starts.
 */
package unnamed;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.dradalia.camerafi.CameraFi;
import com.dradalia.camerafi.VaultLog;

public final class PreviewStartTask
        implements Runnable
{
    private CameraFi cameraFi;

    public PreviewStartTask(CameraFi cameraFi)
    {
        this.cameraFi = cameraFi;
    }

    @Override
    public final void run()
    {
        VaultLog.logLabeled(VaultLog.getMethodName(), "run()");
        VaultLog.logLabeled(VaultLog.getMethodName(), "created UVCCamera -> VID : %x, PID : %x", CameraFi.getUvcCamera(this.cameraFi).getVID(), CameraFi.getUvcCamera(this.cameraFi).getPID());
        SurfaceTexture surfaceTexture = CameraFi.getTextureView(this.cameraFi).getSurfaceTexture();
        // The new Surface is stored on CameraFi before the camera is told to draw into it.
        CameraFi.setPreviewSurface(this.cameraFi, new Surface(surfaceTexture));
        int result = CameraFi.getUvcCamera(this.cameraFi).setPreviewDisplay(CameraFi.getPreviewSurface(this.cameraFi));
        if (result != 0)
        {
            VaultLog.logLabeled(VaultLog.getMethodName(), "setPreviewDisplay fail : " + result);
            CameraFi.getVaultMonitor(this.cameraFi).previewTasks.set(0);
        }
        else
        {
            // This result is discarded; the info used below is read again after
            // parseVaultDeviceInfo refreshes the list.
            CameraFi.getDeviceInfoList().getCurrentDeviceInfo();
            int[] devInfo = new int[1021];
            this.cameraFi.getUVCDevInfo(devInfo);
            this.cameraFi.parseVaultDeviceInfo(devInfo);
            VaultDeviceInfo deviceInfo = CameraFi.getDeviceInfoList().getCurrentDeviceInfo();
            VaultLog.logLabeled(VaultLog.getMethodName(), "vaultDeviceInfo %d, %d, %d, %d", deviceInfo.format, deviceInfo.width, deviceInfo.height, deviceInfo.fps);
            CameraFi.getUvcCamera(this.cameraFi).SetResolution(deviceInfo.format, deviceInfo.width, deviceInfo.height, deviceInfo.fps);
            // Stored as a pixel count; for example, 1280x720 gives 921600.
            CameraFi.setResolution(this.cameraFi, deviceInfo.width * deviceInfo.height);
            result = 0;
            // Without a valid license startPreview is skipped, yet result stays 0, so the success
            // path below still runs.
            if (CameraFi.getLicenseInfo(this.cameraFi).isValid())
                result = CameraFi.getUvcCamera(this.cameraFi).startPreview();
            if (result != 0)
            {
                VaultLog.logLabeled(VaultLog.getMethodName(), "startPreview fail : " + result);
                CameraFi.getVaultMonitor(this.cameraFi).previewTasks.set(0);
            }
            else
            {
                // The camera is registered with the manager before recording is set up.
                CameraFi.getCameraManager(this.cameraFi).setCurrent_UVCCamera(CameraFi.getUvcCamera(this.cameraFi));
                VaultLog.logLabeled(VaultLog.getMethodName(), "setRecording(); S->");
                this.cameraFi.setRecording();
                VaultLog.logLabeled(VaultLog.getMethodName(), "setRecording(); <-E");
                VaultLog.logLabeled(VaultLog.getMethodName(), "run end");
                CameraFi.getVaultMonitor(this.cameraFi).previewTasks.set(0);
            }
        }
    }
}
