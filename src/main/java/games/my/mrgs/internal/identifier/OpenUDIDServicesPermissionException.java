package games.my.mrgs.internal.identifier;

/**
 * The app lacks its own OPEN_UDID permission, so the other apps' id services may not be asked.
 */
public class OpenUDIDServicesPermissionException extends Exception {

    public OpenUDIDServicesPermissionException() {
        super("Permission .permission.OPEN_UDID is not granted");
    }
}
