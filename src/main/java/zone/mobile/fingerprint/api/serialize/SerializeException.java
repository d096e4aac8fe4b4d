package zone.mobile.fingerprint.api.serialize;

/** The payload could not be turned into JSON. */
public class SerializeException extends Exception {
    public SerializeException(String message) {
        super(message);
    }
}
