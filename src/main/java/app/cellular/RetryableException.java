package app.cellular;

/** The value is being fetched; a later collect may get it. */
public class RetryableException extends CollectionException {
    public RetryableException(String message) {
        super(message);
    }
}
