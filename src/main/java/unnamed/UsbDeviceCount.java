/*
 * Keeps running counts of cameras and hubs next to a base hub count that is read from the device
 * model once, when the object is built. Callers clear the counters with resetCounts, bump them
 * with the increment methods and read them through the getters; the constructor only logs its
 * entry and exit.
 */
package unnamed;

import android.os.Build;

import com.dradalia.camerafi.VaultLog;

public final class UsbDeviceCount
{
    public int cameraCount;
    public int hubCount;
    /**
     * Looked up once from the device model when the count is created; unlisted models get 2.
     */
    public int baseHubCount = UsbConnectionListener.getBaseHubCount(Build.MODEL);

    public UsbDeviceCount()
    {
        // getMethodName reads the stack frame of its caller. Called from a constructor, that
        // frame's method name is "<init>", so this pair logs "<init> S->" and "<init> <-E".
        VaultLog.logStart(VaultLog.getMethodName());
        VaultLog.logEnd(VaultLog.getMethodName());
    }

    public final int getHubCount()
    {
        return this.hubCount;
    }

    public final void setHubCount(int hubCount)
    {
        this.hubCount = hubCount;
    }

    public final int getCameraCount()
    {
        return this.cameraCount;
    }

    public final void setCameraCount(int cameraCount)
    {
        this.cameraCount = cameraCount;
    }

    public final int getBaseHubCount()
    {
        return this.baseHubCount;
    }

    public final void setBaseHubCount(int baseHubCount)
    {
        this.baseHubCount = baseHubCount;
    }

    /**
     * Clears both counters but leaves baseHubCount as it is.
     */
    public final void resetCounts()
    {
        // baseHubCount is left alone here, so a value changed with setBaseHubCount survives a
        // reset.
        this.hubCount = 0;
        this.cameraCount = 0;
    }

    public final void incrementHubCount()
    {
        this.hubCount += 1;
    }

    public final void incrementCameraCount()
    {
        this.cameraCount += 1;
    }
}
