package app.cellular;

/** The device lacks a feature that the collector needs. */
public class FeatureHost extends CellScanException {
    public FeatureHost(String message) {
        super(message, "-1", -1);
    }
}
