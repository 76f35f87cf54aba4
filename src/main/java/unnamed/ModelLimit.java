package unnamed;

/**
 * One device model and its base hub count, as listed by UsbConnectionListener.getBaseHubCount.
 */
public final class ModelLimit {
    public String model;
    public int limit;

    public ModelLimit(String model, int limit) {
        this.model = model;
        this.limit = limit;
    }
}
