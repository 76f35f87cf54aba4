/*
 * Holds one video mode: a format code, the frame width and height, and the frame rate. set
 * overwrites all four in one call; the values can be read through the getters or straight from the
 * public fields.
 */
package unnamed;

public final class VaultDeviceInfo {
    public int format;
    public int width;
    public int height;
    public int fps;

    public final int getFormat() {
        return this.format;
    }

    private void setFormat(int format) {
        this.format = format;
    }

    public final int getWidth() {
        return this.width;
    }

    private void setWidth(int width) {
        this.width = width;
    }

    public final int getHeight() {
        return this.height;
    }

    private void setHeight(int height) {
        this.height = height;
    }

    public final int getFps() {
        return this.fps;
    }

    private void setFps(int fps) {
        this.fps = fps;
    }

    public final void set(int format, int width, int height, int fps) {
        this.format = format;
        this.width = width;
        this.height = height;
        this.fps = fps;
    }
}
