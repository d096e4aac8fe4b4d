/*
 * An unchecked exception that carries only a message and no cause.
 */
package zone.bi.mobile.fingerprint.api;

public class FingerprintException extends RuntimeException {
    public FingerprintException(String message) {
        super(message);
    }
}
