/*
 * Adapts the two-method MRGSCOPPA show listener to a single OnShowResultCallback, passing exactly
 * one of result and error as non-null. A null callback turns both events into no-ops.
 */
package coppa;

import games.my.mrgs.MRGSError;
import games.my.mrgs.coppa.MRGSCOPPA;
import games.my.mrgs.coppa.MRGSCOPPAShowResult;

public class ShowResultAdapter implements MRGSCOPPA.OnShowResultListener {
    public final MRGSCOPPA.OnShowResultCallback callback;

    public ShowResultAdapter(MRGSCOPPA.OnShowResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onShowFailed(MRGSError err) {
        if (callback != null) {
            callback.onShowResult(null, err);
        }
    }

    @Override
    public void onShowFinished(MRGSCOPPAShowResult result) {
        if (callback != null) {
            callback.onShowResult(result, null);
        }
    }
}
