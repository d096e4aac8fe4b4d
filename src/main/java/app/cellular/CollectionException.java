package app.cellular;

/** The value could not be read. */
public class CollectionException extends CellScanException {
    public CollectionException(String message) {
        super(message, "-1", -1);
    }
}
