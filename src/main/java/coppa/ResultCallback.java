/*
 * Callback pair that reports either a result object or an MRGSError.
 */
package coppa;

import games.my.mrgs.MRGSError;

public interface ResultCallback {
    void onSuccess(Object result);

    void onError(MRGSError error);
}
