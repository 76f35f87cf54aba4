/*
 * Contract for a preview that follows resume and pause and takes an aspect ratio.
 */
package unnamed;

public abstract interface PreviewController {
    public abstract void onResume();

    public abstract void onPause();

    public abstract void setAspectRatio(double paramDouble);
}
