package unnamed;

import android.os.Build;

import com.dradalia.camerafi.VaultLog;

public final class PreviewCounter
{
    public int errorCount;
    public int frameCount;
    /**
     * Looked up once from the device model when the counter is created; unlisted models get 2.
     */
    public int modelLimit = UsbConnectionListener.getModelLimit(Build.MODEL);

    public PreviewCounter()
    {
        VaultLog.logStart(VaultLog.getMethodName());
        VaultLog.logEnd(VaultLog.getMethodName());
    }

    public final int getFrameCount()
    {
        return this.frameCount;
    }

    public final void setFrameCount(int frameCount)
    {
        this.frameCount = frameCount;
    }

    public final int getErrorCount()
    {
        return this.errorCount;
    }

    public final void setErrorCount(int errorCount)
    {
        this.errorCount = errorCount;
    }

    public final int getModelLimit()
    {
        return this.modelLimit;
    }

    public final void setModelLimit(int modelLimit)
    {
        this.modelLimit = modelLimit;
    }

    /**
     * Clears both counters but leaves modelLimit as it is.
     */
    public final void resetCounts()
    {
        this.frameCount = 0;
        this.errorCount = 0;
    }

    public final void incrementFrameCount()
    {
        this.frameCount += 1;
    }

    public final void incrementErrorCount()
    {
        this.errorCount += 1;
    }
}
