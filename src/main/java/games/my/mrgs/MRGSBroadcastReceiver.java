package games.my.mrgs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Receives the install referrer ("referrer" extra, a query string such as
 * {@code utm_source=a&utm_medium=b}) and keeps its parameters until the service has sent them in a
 * Tracking request; then they are marked removed so they are not sent again.
 */
public class MRGSBroadcastReceiver extends BroadcastReceiver {
    static final String REFERRAL_PARAMS_KEY = "MRGSReferralParams";
    static final String REMOVED_MARKER = "_mrgs_removed";

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent != null ? intent.getStringExtra("referrer") : null;
        if (referrer == null || referrer.isEmpty()) {
            return;
        }
        MRGSLog.d("MRGSBroadcastReceiver referrer: " + referrer);
        Uri uri = Uri.parse("?" + referrer);
        Map<String, String> params = new HashMap<>();
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        saveReferralParams(params);
    }

    /**
     * The vendor app named the install source; it is logged here, the service sends it.
     */
    public static void onVendorReceive(Context context, String source) {
        MRGSLog.d("MRGSBroadcastReceiver vendor source: " + source);
    }

    public static Map<String, String> retrieveReferralParams() {
        Map<String, String> result = new HashMap<>();
        String stored = MRGS.getUserDefaults(REFERRAL_PARAMS_KEY, "");
        if (stored == null || stored.isEmpty()) {
            return result;
        }
        try {
            JSONObject json = new JSONObject(stored);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                result.put(key, json.optString(key));
            }
        } catch (JSONException e) {
            MRGSLog.error("MRGSBroadcastReceiver couldn't read referral params: " + e);
        }
        return result;
    }

    public static void removeReferralParams() {
        Map<String, String> removed = new HashMap<>();
        removed.put(REMOVED_MARKER, "1");
        saveReferralParams(removed);
    }

    static void saveReferralParams(Map<String, String> params) {
        MRGS.setUserDefaults(REFERRAL_PARAMS_KEY, new JSONObject(params).toString());
    }
}
