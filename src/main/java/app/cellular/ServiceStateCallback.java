/*
 * Receives the telephony service state each time it changes.
 */
package app.cellular;

import android.telephony.ServiceState;

public interface ServiceStateCallback {
    void onServiceStateChanged(ServiceState serviceState);
}
