/*
 * Groups a media Uri with a length, a position and a local flag.
 */
package unnamed;

import android.net.Uri;

final class MediaEntry
{
    private long length;
    private boolean isLocal;
    private Uri uri;
    private long position;

    private MediaEntry(long length, boolean isLocal, Uri uri, long position)
    {
    }
}
