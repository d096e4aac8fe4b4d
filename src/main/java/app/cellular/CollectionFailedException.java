/*
 * A CollectionException whose only argument is its message.
 */
package app.cellular;

public class CollectionFailedException extends CollectionException {
    public CollectionFailedException(String message) {
        super(message);
    }
}
