/*
 * Shows the not-supported dialog for every message it handles, building it on first use, storing
 * it on CameraFi and reusing it afterwards.
 */
package unnamed;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.dradalia.camerafi.CameraFi;

public final class UnsupportedDeviceHandler
        extends Handler
{
    @Override
    public final void handleMessage(Message message)
    {
        if (CameraFi.getNotSupportedDialog() == null)
            CameraFi.setNotSupportedDialog(new AlertDialog.Builder(CameraFi.getAppContext()).setMessage("The USB device is not supported.").setPositiveButton(android.R.string.ok, null).show());
        else
            CameraFi.getNotSupportedDialog().show();
    }
}
