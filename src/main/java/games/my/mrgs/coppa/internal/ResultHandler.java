/*
 * Carries the outcome of the COPPA flow through an Android ResultReceiver. The static senders pack
 * either an error parcelable or a Reason ordinal into a Bundle. onReceiveResult unpacks the Bundle
 * on the main thread and passes it to each OnShowResultListener in the shared list.
 */
package games.my.mrgs.coppa.internal;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.util.Log;

import games.my.mrgs.MRGSError;
import games.my.mrgs.coppa.MRGSCOPPA;
import games.my.mrgs.coppa.MRGSCOPPAShowResult;

import java.util.Iterator;
import java.util.List;


public class ResultHandler extends ResultReceiver {

    /**
     * Holds the caller's list as given, with no copy, so listeners added or removed there later
     * are seen by the next notification.
     */
    public final List listeners;

    public ResultHandler(List listeners) {
        // A Handler bound to the main looper makes onReceiveResult, and so every listener call,
        // run on the UI thread, whatever thread sent the result.
        super(new Handler(Looper.getMainLooper()));
        this.listeners = listeners;
    }

    /**
     * A null receiver is silently ignored. The receiving side tells an error from a result by the
     * "error" key, not by the result code.
     */
    public static void sendError(ResultReceiver receiver, MRGSError err) {
        if (receiver != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("error", err);
            receiver.send(Activity.RESULT_CANCELED, bundle);
        }
    }

    public static void sendResult(ResultReceiver receiver, MRGSCOPPAShowResult.Reason reason) {
        if (receiver != null) {
            Bundle bundle = new Bundle();
            // The Reason travels as its ordinal, so both sides must share one enum order: ordinal
            // 2 is rebuilt as Reason.values()[2].
            bundle.putInt("result", reason.ordinal());
            receiver.send(Activity.RESULT_OK, bundle);
        }
    }

    public final void notifyError(MRGSError err) {
        Log.d(MRGSCOPPA.LOG_TAG, "NotifyError " + err);
        for (Iterator it = listeners.iterator(); it.hasNext(); ) {
            ((MRGSCOPPA.OnShowResultListener) it.next()).onShowFailed(err);
        }
    }

    public final void notifyResult(MRGSCOPPAShowResult.Reason reason) {
        Log.d(MRGSCOPPA.LOG_TAG, "NotifyResult " + reason.description);
        for (Iterator it = listeners.iterator(); it.hasNext(); ) {
            ((MRGSCOPPA.OnShowResultListener) it.next()).onShowFinished(new COPPAShowResult(reason));
        }
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle data) {
        if (data == null) {
            Log.e("COPPA", "onReceiveResult data is null");
            return;
        }
        // The error key is checked first, so a Bundle that holds both keys is reported as a
        // failure.
        if (data.containsKey("error")) {
            notifyError((MRGSError) data.getParcelable("error"));
            return;
        }
        // A Bundle without a "result" key is reported as Reason.UNKNOWN.
        int reasonInt = data.getInt(
                "result",
                MRGSCOPPAShowResult.Reason.UNKNOWN.ordinal()
        );
        notifyResult(
                MRGSCOPPAShowResult.Reason.values()[reasonInt]
        );
    }
}
