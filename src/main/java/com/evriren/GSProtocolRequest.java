/*
 * Sends requests through native queues and hands each result back to a Java listener on the UI
 * thread. make schedules the native request on the GL thread and, when a nonzero handle comes
 * back, stores the listener in a static map under that handle. onFinished later looks up that
 * handle, parses the plist reply, removes the entry and posts the callback. Failures that happen
 * before a handle exists are reported with an empty map, error code 0 and an empty domain.
 * createQueue returns the queue handle that make and removeQueue take.
 */
package com.evriren;

import java.util.HashMap;
import java.util.Map;

import xmlwise.Plist;

public class GSProtocolRequest
{
    public interface Listener
    {
        void onRequestFinished(boolean succeeded, Map<String, Object> response, int errorCode, final String domain);
    }

    /**
     * Written by make on the GL thread and read by onFinished; an entry is removed only when
     * onFinished handles a result for it.
     */
    private static final HashMap<Long, Listener> msRequests = new HashMap<Long, Listener>();

    public static long createQueue(int cacheSize, boolean useSimpleCache, int poolSize, int maxAttempts, boolean useRequestTimeout)
    {
        return AMTRoot.createGSQueue(cacheSize, useSimpleCache, poolSize, maxAttempts, useRequestTimeout);
    }

    public static boolean make(String pathTemplate, String paramsString, long queueHandle, final Listener listener)
    {
        AMTActivity activity = AMTActivity.getActiveInstance();
        if (activity == null)
        {
            if (listener != null)
                listener.onRequestFinished(false, new HashMap<String, Object>(), 0, "");
            return false;
        }

        // The method returns true once this work is queued, so true does not mean the native
        // request was created. A zero handle is still reported to the listener as a failure,
        // posted to the UI thread.
        activity.runOnGlThread(() -> {
            final long requestHandle = AMTRoot.makeGSRequest(pathTemplate, paramsString, queueHandle);
            if (requestHandle == 0)
            {
                if (listener != null)
                {
                    AMTActivity activity2 = AMTActivity.getActiveInstance();
                    if (activity2 != null)
                    {
                        activity2.runOnUiThread(() -> {
                            listener.onRequestFinished(false, new HashMap<String, Object>(), 0, "");
                        });
                    }
                }
                return;
            }

            if (listener != null)
                msRequests.put(requestHandle, listener);
        });
        return true;
    }

    public static void onFinished(final long requestHandle, final boolean succeeded, final String gsResponseString, final int errorCode, final String domain)
    {
        // Unknown handles are ignored, including those of requests made with a null listener,
        // which were never stored.
        final Listener listener = msRequests.get(requestHandle);
        if (listener == null)
            return;

        Map<String, Object> gsResponseMap = null;
        if (succeeded)
        {
            try
            {
                gsResponseMap = Plist.fromXml(gsResponseString);
            } catch (Exception e)
            {
                AMTActivity.logInfo("GSProtocolRequest", "Fail to parse plist string! Exception: " + e.getLocalizedMessage());
            }
        }

        // The listener never receives null: a failed request, or a reply that fails to parse,
        // arrives as an empty map.
        final Map<String, Object> gsResponseMap2 = (gsResponseMap != null) ? gsResponseMap : new HashMap<>();

        msRequests.remove(requestHandle);

        final AMTActivity activity = AMTActivity.getActiveInstance();
        if (activity != null)
        {
            // With no active activity the entry is already removed, so this result is dropped
            // without calling the listener.
            activity.runOnUiThread(() -> {
                listener.onRequestFinished(succeeded, gsResponseMap2, errorCode, domain);
            });
        }
    }

    public static void removeQueue(long queueHandle)
    {
        AMTRoot.removeGSQueue(queueHandle);
    }
}
