package unnamed;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.dradalia.camerafi.VaultMediaScan;

/**
 * Runs a one-shot media scan. Once the scanner connects, it scans the path held by VaultMediaScan;
 * when that scan completes, it disconnects and releases the shared instance.
 */
public final class MediaScanListener implements MediaScannerConnection.MediaScannerConnectionClient {

    @Override
    public final void onMediaScannerConnected() {
        VaultMediaScan.peekInstance().scanFile(VaultMediaScan.getPath(), null);
    }

    @Override
    public final void onScanCompleted(String path, Uri uri) {
        VaultMediaScan.peekInstance().disconnect();
        VaultMediaScan.releaseInstance(null);
    }
}
