package unnamed;

import com.dradalia.camerafi.VaultLog;

import java.util.ArrayList;
import java.util.List;

public final class VaultDeviceInfoList
{
    public List deviceInfos;
    public int formatIndex;
    public int selectedIndex;

    // info[0] holds the entry count, followed by four values per entry
    public final void parseDeviceInfo(int[] info, int formatMask)
    {
        this.deviceInfos = new ArrayList();
        int count = info[0];
        VaultLog.logLabeled(VaultLog.getMethodName(), "iCount : %d", count);
        for (int j = 0; j < count; j++)
        {
            // Entry j reads info[4j+1..4j+4]; entry 2 reads info[9..12]. The array needs at least
            // 4 * count + 1 values.
            VaultLog.logLabeled(VaultLog.getMethodName(), "devinfo(%d) = [%4d, %4d, %4d, %4d]", j, info[(j * 4 + 1)], info[(j * 4 + 2)], info[(j * 4 + 3)], info[(j * 4 + 4)]);
            // An entry is kept only if all bits of its first value lie in the mask. Example: mask
            // 9 keeps 9, 8 and 1, and drops 2.
            if ((formatMask & info[(j * 4 + 1)]) != info[(j * 4 + 1)])
                continue;
            Viewport viewport = new Viewport();
            int x = info[(j * 4 + 1)];
            int y = info[(j * 4 + 2)];
            int width = info[(j * 4 + 3)];
            int height = info[(j * 4 + 4)];
            viewport.x = x;
            viewport.y = y;
            viewport.width = width;
            viewport.height = height;
            // Entries whose second value, shown as width in descriptions, is below 640 are
            // dropped.
            if (viewport.y < 640)
                continue;
            this.deviceInfos.add(viewport);
        }
        VaultLog.logLabeled(VaultLog.getMethodName(), "listVaultDeviceInfo.size() : %d", this.deviceInfos.size());
    }

    public final Viewport getCurrentDeviceInfo()
    {
        // Returns null for no list, an empty list or a negative index; selectedIndex must also
        // stay below the list size.
        return (this.deviceInfos != null) && (this.deviceInfos.size() > 0) && (this.selectedIndex >= 0)
                ? (Viewport)this.deviceInfos.get(this.selectedIndex) : null;
    }

    public final int getFormatIndex()
    {
        return this.formatIndex;
    }

    public final void setFormatIndex(int formatIndex)
    {
        this.formatIndex = formatIndex;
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
        // Returns null rather than an empty array when nothing was parsed.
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
                Viewport viewport = (Viewport)this.deviceInfos.get(j);
                // Example: x=9, y=1280, width=720, height=30 gives "1280x720, MJPEG, 30fps"; any x
                // other than 9 prints YUYV.
                descriptions[j] = String.format("%dx%d, %s, %dfps", new Object[] { Integer.valueOf(viewport.y), Integer.valueOf(viewport.width), viewport.x == 9 ? "MJPEG" : "YUYV", Integer.valueOf(viewport.height) });
            }
        }

        return descriptions;
    }
}
