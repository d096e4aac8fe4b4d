/*
 * Collects selected telephony identifiers into a ParameterMap. IMEI, IMSI and SIM serial are each
 * read only when their ParameterKey is in requestedIds. Each read goes through fetchOrDefault, so
 * a failure or an empty value becomes "-1" instead of an exception.
 */
package app.cellular;

import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.util.HashSet;
import java.util.List;

import zone.bi.mobile.fingerprint.api.ParameterKey;
import zone.bi.mobile.fingerprint.api.serialize.model.ParameterMap;

public final class TelephonyIdCollector extends Refund {
    public final TelephonyManager telephonyManager;
    public final HashSet requestedIds;
    public final Context context;

    public TelephonyIdCollector(HashSet requestedIds, Context context) {
        super(ParameterKey.TELEPHONY_IDS);
        // "phone" is Context.TELEPHONY_SERVICE, looked up on the application context.
        this.telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService("phone");
        this.requestedIds = requestedIds;
        this.context = context;
    }

    // Returns "-1" when the value is missing, empty or cannot be read.
    public static String fetchOrDefault(ThrowingStringSupplier fetcher) {
        // Any throwable, such as a SecurityException when the identifier permission is missing, is
        // swallowed and leaves the default in place.
        String result = "-1";
        try {
            result = fetcher.get();
        } catch (Throwable ex) {
        }
        return (result != null && !result.isEmpty()) ? result : "-1";
    }

    public final String getSubscriberId() {
        return this.telephonyManager.getSubscriberId();
    }

    public final String getSimSerial() {
        SubscriptionManager subManager = SubscriptionManager.from(this.context);
        List<SubscriptionInfo> subs = subManager.getActiveSubscriptionInfoList();
        // The first active subscription's ICCID is preferred, and an empty list falls back to
        // TelephonyManager; a null list throws, which fetchOrDefault turns into "-1".
        if (!subs.isEmpty()) {
            return subs.get(0).getIccId();
        }
        return this.telephonyManager.getSimSerialNumber();
    }

    public final String getImei() {
        // Two-slot devices report the IMEI of slot 0; other counts use the default getImei.
        if (this.telephonyManager.getPhoneCount() == 2) {
            return this.telephonyManager.getImei(0);
        }
        return this.telephonyManager.getImei();
    }

    @Override
    public final ParameterMap collect() {
        // Keys absent from requestedIds are left out of the map, so an empty set yields an empty
        // map.
        ParameterMap result = new ParameterMap();
        if (this.requestedIds.contains(ParameterKey.IMEI)) {
            result.put("IMEI", fetchOrDefault(this::getImei));
        }
        if (this.requestedIds.contains(ParameterKey.IMSI)) {
            result.put("IMSI", fetchOrDefault(this::getSubscriberId));
        }
        if (this.requestedIds.contains(ParameterKey.SIM_SERIAL)) {
            result.put("SIM", fetchOrDefault(this::getSimSerial));
        }
        return result;
    }
}
