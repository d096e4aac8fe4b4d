/*
 * Declares hooks for server check results and for adding data to outgoing check requests.
 */
package torberel;

public interface IntegrationCallback {
    void onServerChecksReceived(Event serverChecks);
    void onRequestReady(ErrorEvent2 errorEvent);
}
