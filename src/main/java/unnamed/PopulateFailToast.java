package unnamed;

import android.widget.Toast;

import com.dradalia.camerafi.CameraFi;

/**
 * Posted to the UI thread after a failed device scan; shows a short error toast only when the
 * toast setting is on.
 */
final class PopulateFailToast implements Runnable {
    private DeviceScanner owner;

    PopulateFailToast(DeviceScanner deviceScanner) {
    }

    @Override
    public final void run() {
        if(CameraFi.getShowToastMessage()==true){
            Toast.makeText(CameraFi.activity, "Error. populateList fail", Toast.LENGTH_SHORT).show();}
    }
}
