package unnamed;

/**
 * One device model and its limit, as listed by UsbConnectionListener.getModelLimit.
 */
public final class ModelLimit {
    public String model;
    public int limit;

    public ModelLimit(String model, int limit) {
        this.model = model;
        this.limit = limit;
    }
}
