/*
 * Sends requests through AMTRoot and delivers each result to a GsCallback on the UI thread.
 * requestAsync moves the send to the GL thread, where AMTRoot returns a request id, with 0 meaning
 * the request was not started. The callback is stored under that id in pendingRequests.
 * completeRequest, called with that id, removes the callback, parses a successful body as a plist
 * into a map, and posts the outcome.
 */
package app.ads;

import android.app.Activity;

import com.evriren.AMTActivity;
import com.evriren.AMTRoot;

import java.util.HashMap;
import java.util.Map;

import xmlwise.Plist;

public abstract class GsRequests {
    public static long createQueue(final int minOp, final boolean hasMax,
                                   final int maxOp, final int maxQueued, final boolean trace) {
        return AMTRoot.createGSQueue(minOp, hasMax, maxOp, maxQueued, trace);
    }

    public interface GsCallback {
        void onResult(boolean success, Map<String, Object> parsedData, int code, String body);
    }

    private static void notifyFailure(final GsCallback callback) {
        callback.onResult(false, new HashMap<String, Object>(), 0, "");
    }

    private static void makeRequest(final String uri, String params,
                                    long flags, final GsCallback callback) {
        final long requestId = AMTRoot.makeGSRequest(uri, params, flags);
        // A zero id means nothing was started: the callback is not stored and gets false, an empty
        // map, code 0 and an empty string on the UI thread.
        if (requestId == 0) {
            if (callback != null) {
                Activity activity = AMTActivity.getActiveInstance();
                if (activity != null) {
                    activity.runOnUiThread(() -> notifyFailure(callback));
                }
            }
            return;
        }
        if (callback != null) {
            pendingRequests.put(requestId, callback);
        }
    }
    
    private static void notifyResult(final GsCallback callback, final boolean success, final Map<String, Object> parsedData, final int code, final String body) {
        callback.onResult(success, parsedData, code, body);
    }
    
    public static boolean requestAsync(final String uri, final String params,
                                long flags, final GsCallback callback) {
        AMTActivity activity = AMTActivity.getActiveInstance();
        // With no active activity the callback runs at once on the caller's thread, and false is
        // returned.
        if (activity == null) {
            if (callback != null) {
                callback.onResult(false, new HashMap<>(), 0, "");
            }
            return false;
        }
        activity.runOnGlThread(() -> makeRequest(uri, params, flags, callback));
        return true;
    }

    public static void completeRequest(long requestId, boolean success, String body,
                                   int code, String exception) {
        GsCallback callback = pendingRequests.get(requestId);
        // An unknown or already completed id is ignored, as are requests sent without a callback.
        if (callback == null) return;

        Map<String, Object> result = null;
        if (success) {
            try {
                result = Plist.fromXml(body);
            }
            catch (Exception ex) {
                AMTActivity.logInfo("GSProtocolRequest",
                    "Fail to parse plist string! Exception: " + ex.getLocalizedMessage());
            }
        }
        // An unsuccessful request or a parse failure gives an empty map, never null.
        if (result == null) {
            result = new HashMap<>();
        }
        pendingRequests.remove(requestId);
        Activity activity = AMTActivity.getActiveInstance();
        // With no active activity the callback has already been removed and is never called.
        if (activity != null) {
            Map<String, Object> finalResult = result;
            activity.runOnUiThread(() -> notifyResult(callback, success,
                finalResult, code, exception));
        }
    }

    private static final HashMap<Long, GsCallback> pendingRequests = new HashMap<>();
}
