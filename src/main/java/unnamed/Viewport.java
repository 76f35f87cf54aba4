package unnamed;

public final class Viewport {
    public int x;
    public int y;
    public int width;
    public int height;

    public final int getX() {
        return this.x;
    }

    private void setX(int x) {
        this.x = x;
    }

    public final int getY() {
        return this.y;
    }

    private void setY(int y_position) {
        this.y = y_position;
    }

    public final int getWidth() {
        return this.width;
    }

    private void setWidth(int width1) {
        this.width = width1;
    }

    public final int getHeight() {
        return this.height;
    }

    private void setHeight(int height1) {
        this.height = height1;
    }

    public final void setBounds(int x, int y_position, int width1, int height1) {
        this.x = x;
        this.y = y_position;
        this.width = width1;
        this.height = height1;
    }
}
