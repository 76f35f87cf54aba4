/*
 * Holds the formats a camera reports, filtered from a flat int array, together with a selected
 * index and a camera index. parseDeviceInfo rebuilds the list, getCurrentDeviceInfo returns the
 * entry at selectedIndex, and getFormatDescriptions turns each entry into a text label.
 */
package unnamed;

import com.dradalia.camerafi.VaultLog;
import com.dradalia.usb.UVCCamera;

import java.util.ArrayList;
import java.util.List;

public final class VaultDeviceInfoList
{
    public List deviceInfos;
    public int cameraIndex;
    /**
     * getCurrentDeviceInfo checks only that this is not negative, so it must also be kept below
     * the list size.
     */
    public int selectedIndex;

    // info[0] holds the entry count, followed by four values per entry
    public final void parseDeviceInfo(int[] info, int formatMask)
    {
        // Each call replaces the list, dropping earlier entries.
        this.deviceInfos = new ArrayList();
        int count = info[0];
        VaultLog.logLabeled(VaultLog.getMethodName(), "iCount : %d", count);
        for (int j = 0; j < count; j++)
        {
            // Entry j reads info[4j+1] to info[4j+4] as format, width, height and fps. For
            // example, j = 2 uses indexes 9 to 12, so the array needs at least 4 * count + 1
            // elements.
            VaultLog.logLabeled(VaultLog.getMethodName(), "devinfo(%d) = [%4d, %4d, %4d, %4d]", j, info[(j * 4 + 1)], info[(j * 4 + 2)], info[(j * 4 + 3)], info[(j * 4 + 4)]);
            // An entry is kept only if every bit of its format is set in formatMask; for example,
            // mask 0b0110 keeps format 0b0100 but drops 0b0101.
            if ((formatMask & info[(j * 4 + 1)]) != info[(j * 4 + 1)])
                continue;
            VaultDeviceInfo deviceInfo = new VaultDeviceInfo();
            deviceInfo.format = info[(j * 4 + 1)];
            deviceInfo.width = info[(j * 4 + 2)];
            deviceInfo.height = info[(j * 4 + 3)];
            deviceInfo.fps = info[(j * 4 + 4)];
            // Entries less than 640 wide are dropped.
            if (deviceInfo.width < 640)
                continue;
            this.deviceInfos.add(deviceInfo);
        }
        VaultLog.logLabeled(VaultLog.getMethodName(), "listVaultDeviceInfo.size() : %d", this.deviceInfos.size());
    }

    public final VaultDeviceInfo getCurrentDeviceInfo()
    {
        // Null when the list was never parsed, is empty or the index is negative.
        return (this.deviceInfos != null) && (this.deviceInfos.size() > 0) && (this.selectedIndex >= 0)
                ? (VaultDeviceInfo)this.deviceInfos.get(this.selectedIndex) : null;
    }

    public final int getCameraIndex()
    {
        return this.cameraIndex;
    }

    public final void setCameraIndex(int cameraIndex)
    {
        this.cameraIndex = cameraIndex;
    }

    public final int getSelectedIndex()
    {
        return this.selectedIndex;
    }

    public final void setSelectedIndex(int selectedIndex)
    {
        this.selectedIndex = selectedIndex;
    }

    public final String[] getFormatDescriptions()
    {
        // Returns null rather than an empty array when there are no entries.
        String[] descriptions = null;
        int count;
        if (this.deviceInfos == null)
            count = 0;
        else
            count = this.deviceInfos.size();
        if (count > 0)
        {
            descriptions = new String[count];
            for (int j = 0; j < count; j++)
            {
                VaultDeviceInfo deviceInfo = (VaultDeviceInfo)this.deviceInfos.get(j);
                // Example: format=9, width=1280, height=720, fps=30 gives "1280x720, MJPEG, 30fps";
                // any format other than 9 prints YUYV.
                descriptions[j] = String.format("%dx%d, %s, %dfps", deviceInfo.width, deviceInfo.height, deviceInfo.format == UVCCamera.MJPEG ? "MJPEG" : "YUYV", deviceInfo.fps);
            }
        }

        return descriptions;
    }
}
