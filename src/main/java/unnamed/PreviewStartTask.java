package unnamed;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import com.dradalia.camerafi.CameraFi;
import com.dradalia.camerafi.vl;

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
        vl.l(vl.getMethodName(), "run()");
        vl.l(vl.getMethodName(), "created UVCCamera -> VID : %x, PID : %x", CameraFi.getCamera(this.cameraFi).getVID(), CameraFi.getCamera(this.cameraFi).getPID());
        SurfaceTexture surfaceTexture = CameraFi.getTextureView(this.cameraFi).getSurfaceTexture();
        // A new Surface is wrapped around the view's current texture on every run.
        CameraFi.setPreviewSurface(this.cameraFi, new Surface(surfaceTexture));
        int result = CameraFi.getCamera(this.cameraFi).setPreviewDisplay(CameraFi.getPreviewSurface(this.cameraFi));
        if (result != 0)
        {
            vl.l(vl.getMethodName(), "setPreviewDisplay fail : " + result);
            CameraFi.getMonitor(this.cameraFi).lock.set(0);
        }
        else
        {
            CameraFi.getDeviceInfoList().getCurrentDeviceInfo();
            // Room for the count plus 255 entries of four values: 1 + 255 * 4 = 1021.
            int[] devInfo = new int[1021];
            this.cameraFi.getUVCDevInfo(devInfo);
            this.cameraFi.parseVaultDeviceInfo(devInfo);
            Viewport viewport = CameraFi.getDeviceInfoList().getCurrentDeviceInfo();
            vl.l(vl.getMethodName(), "vaultDeviceInfo %d, %d, %d, %d", viewport.x, viewport.y, viewport.width, viewport.height);
            // Fields are passed in Viewport order, which VaultDeviceInfoList uses as format,
            // width, height, fps.
            CameraFi.getCamera(this.cameraFi).SetResolution(viewport.x, viewport.y, viewport.width, viewport.height);
            // Product of the two size fields, e.g. 1280 * 720 = 921600.
            CameraFi.setFrameSize(this.cameraFi, viewport.y * viewport.width);
            result = 0;
            // When the policy refuses, result stays 0 and the success branch runs without starting
            // the preview.
            if (CameraFi.getPreviewPolicy(this.cameraFi).canStartPreview())
                result = CameraFi.getCamera(this.cameraFi).startPreview();
            if (result != 0)
            {
                vl.l(vl.getMethodName(), "startPreview fail : " + result);
                // Every outcome of this method sets the lock back to 0.
                CameraFi.getMonitor(this.cameraFi).lock.set(0);
            }
            else
            {
                CameraFi.getCameraStore(this.cameraFi).setCurrent_UVCCamera(CameraFi.getCamera(this.cameraFi));
                vl.l(vl.getMethodName(), "setRecording(); S->");
                this.cameraFi.setRecording();
                vl.l(vl.getMethodName(), "setRecording(); <-E");
                vl.l(vl.getMethodName(), "run end");
                CameraFi.getMonitor(this.cameraFi).lock.set(0);
            }
        }
    }
}
