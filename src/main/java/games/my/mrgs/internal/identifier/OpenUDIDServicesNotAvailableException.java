package games.my.mrgs.internal.identifier;

/**
 * No installed app answers the OPEN_UDID service action.
 */
public class OpenUDIDServicesNotAvailableException extends Exception {

    public OpenUDIDServicesNotAvailableException() {
        super("No OpenUDID services are available");
    }
}
