/*
 * Polls in the background every 500 ms and, while no camera is open, scans the USB device list for
 * a UVC device to request permission for. A device is tried only when the app is in the foreground
 * and the texture view has a surface, and the shared lock from CameraFi must be acquired first.
 * After requesting permission the thread waits on that lock until it is signalled, then resumes
 * polling. Setting stopRequested ends the loop at its next check.
 */
package unnamed;

import android.hardware.usb.UsbDevice;

import com.dradalia.camerafi.CameraFi;
import com.dradalia.camerafi.VaultLog;

import java.util.List;

public final class DeviceMonitorThread
        extends Thread
{
    private CameraFi cameraFi;
    /**
     * Volatile so a write from another thread is seen. It is read only at the top of each cycle,
     * so a thread that is sleeping or blocked in await notices it late.
     */
    public volatile boolean stopRequested = false;

    private DeviceMonitorThread(CameraFi cameraFi)
    {
        this.cameraFi = cameraFi;
    }

    // the byte argument is not used
    public DeviceMonitorThread(CameraFi cameraFi, byte unused)
    {
        this(cameraFi);
    }

    @Override
    public final void run()
    {
        super.run();
        VaultLog.logStart(VaultLog.getMethodName());
        try
        {
            while (!this.stopRequested)
            {
                Thread.sleep(500L);
                if (CameraFi.getUvcCamera(this.cameraFi) == null)
                {
                    List deviceList = CameraFi.mUSBMonitor.getDeviceList();
                    int count = deviceList.size();
                    if (count > 0)
                    {
                        for (int j = 0; j < count; j++)
                        {
                            UsbDevice device = (UsbDevice)deviceList.get(j);
                            VaultLog.logLabeled(VaultLog.getMethodName(), "deviceClass : %d DeviceSubClass : %d", device.getDeviceClass(), device.getDeviceSubclass());
                            if ((!CameraFi.mUSBMonitor.IsUVCDevice(device)) || (!CameraFi.isAppInForeground(CameraFi.getAppContext())) || (CameraFi.getTextureView(this.cameraFi).getSurfaceTexture() == null))
                            {
                                continue;
                            }

                            // If another path holds the lock, the scan stops and is retried on the
                            // next cycle.
                            if (!CameraFi.getVaultMonitor(this.cameraFi).tryAcquire())
                            {
                                VaultLog.logLabeled(VaultLog.getMethodName(), "Already run from another thread");
                                break;
                            }

                            if (CameraFi.mUSBMonitor.includeVaultDevice(device))
                            {
                                CameraFi.mUSBMonitor.requestPermission(device);
                                VaultLog.logLabeled(VaultLog.getMethodName(), "Dettach waiting");
                                // Blocks this thread until the lock is signalled, as
                                // UsbConnectionListener.onDisconnect does, so no new device is
                                // tried while one is in use.
                                CameraFi.getVaultMonitor(this.cameraFi).await();
                                VaultLog.logLabeled(VaultLog.getMethodName(), "Dettach waiting exit");
                                break;
                            }

                            CameraFi.showNotSupportedDialog();
                            break;
                        }
                    }

                }

            }
        }
        catch (Exception exception)
        {
            // Any exception, including an interrupt during sleep or await, leaves the loop, so the
            // thread ends after logging it.
            VaultLog.logLabeled(VaultLog.getMethodName(), "DeviceMonitorThread run %s", exception.toString());
        }

        VaultLog.logEnd(VaultLog.getMethodName());
    }
}
