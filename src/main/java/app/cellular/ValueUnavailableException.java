/*
 * Thrown when a permission or service that a read needs is missing.
 */
package app.cellular;

public class ValueUnavailableException extends CollectionException {
    public ValueUnavailableException(String message) {
        super(message);
    }
}
