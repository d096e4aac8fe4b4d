package app.cellular;

/** A permission that the collector needs was not granted. */
public class PermissionDeniedException extends CellScanException {
    public PermissionDeniedException(AgreementShowResult permission) {
        super("permission " + permission.name() + " was not granted", "-1", -1);
    }
}
