/*
 * Sends events, purchases and user properties to Firebase Analytics. init fetches the
 * FirebaseAnalytics instance for the active activity and, when consent is required, maps the
 * stored consent flags onto Firebase consent types. logEvent turns a pipe-separated key/value
 * string into a Bundle, guessing the type of each value. logPurchase builds such a string and
 * hands it to logEvent. setUserProperty handles two reserved keys itself.
 */
package com.evriren.analytics.impl;

import android.os.Bundle;

import com.evriren.AMTActivity;
import com.evriren.analytics.AnalyticsCenter;
import com.evriren.analytics.IAnalytics;
import com.evriren.analytics.IConsent;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;
import java.util.Set;

public class Analytics_FireBase extends Analytics_empty {

    private final String TAG = "Analytics_FireBase";

    /**
     * Stays null if init found no activity or failed; logEvent then returns early, and
     * setUserProperty does nothing.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public IAnalytics.Type getType() {
        return IAnalytics.Type.Firebase;
    }

    @Override
    public void init() {
        try {
            AMTActivity activity = AMTActivity.getActiveInstance();
            if (null != activity) {
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);

                AnalyticsCenter analyticsCenter = activity.getAnalytics();
                if (null != analyticsCenter) {
                    boolean isConsentRequired = analyticsCenter.hasConsentFlag(IConsent.ConsentFlag.IsConsentRequired.ordinal());
                    if (isConsentRequired) {
                        Set<?> enabledVendorIds = analyticsCenter.getConsentFlags();
                        // Analytics storage is granted only if the consent flag set contains the
                        // listed vendor identifier. All three ad-related types share one status,
                        // taken from whether the set contains "google".
                        FirebaseAnalytics.ConsentStatus analyticsStatus = enabledVendorIds.contains("c:googleana-4TXnJigR") ? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED;
                        FirebaseAnalytics.ConsentStatus adStatus = enabledVendorIds.contains("google") ? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED;

                        Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consentMap = new EnumMap<>(FirebaseAnalytics.ConsentType.class);
                        consentMap.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, analyticsStatus);
                        consentMap.put(FirebaseAnalytics.ConsentType.AD_STORAGE, adStatus);
                        consentMap.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, adStatus);
                        consentMap.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, adStatus);

                        mFirebaseAnalytics.setConsent(consentMap);
                    }
                }
            } else {
                AMTActivity.logInfo(TAG, "ERROR: AMTActivity is NULL in init().");
            }
        } catch (Exception ex) {
            AMTActivity.logInfo(TAG, "ERROR: " + ex.toString());
        }
    }

    @Override
    public void logEvent(String name, String paramsStr) {
        try {
            if (mFirebaseAnalytics == null) {
                AMTActivity.logInfo(TAG, "ERROR: mFirebaseAnalytics is null in logFirebaseEvent().");
                return;
            }
            Bundle params = new Bundle();
            if (null != paramsStr && paramsStr.length() > 0) {
                String[] p_proc = paramsStr.split("\\|", -1);
                ArrayList<Bundle> itemsBundleList = null;
                for (int i = 0; i < p_proc.length / 2; i++) {
                    String key = p_proc[i * 2];
                    String val = p_proc[i * 2 + 1];

                    // Each pair with this key adds one item bundle holding just an item id. The
                    // bundles are gathered in order and attached as the ITEMS array after the
                    // loop.
                    if (key.equals("item_id_for_items_array")) {
                        if (null == itemsBundleList) {
                            itemsBundleList = new ArrayList<>();
                        }
                        Bundle itemBundle = new Bundle();
                        itemBundle.putString(FirebaseAnalytics.Param.ITEM_ID, val);
                        itemsBundleList.add(itemBundle);
                    } else {
                        // Each value is tried as an int, then as a double, and otherwise kept as a
                        // string; the continue skips the string step once the double parse
                        // succeeds. For example, "level|3|score|2.5|group|a" gives level=3 (int),
                        // score=2.5 (double) and group="a".
                        boolean isInt = false;
                        try {
                            params.putInt(key, Integer.parseInt(val));
                            isInt = true;
                        } catch (Exception ignore) {}

                        if (!isInt) {
                            try {
                                params.putDouble(key, Double.parseDouble(val));
                                continue;
                            } catch (Exception ignore) {}
                        }

                        if (!isInt) {
                            params.putString(key, val);
                        }
                    }
                }

                if (null != itemsBundleList) {
                    params.putParcelableArray(FirebaseAnalytics.Param.ITEMS, itemsBundleList.toArray(new Bundle[0]));
                }
            }

            mFirebaseAnalytics.logEvent(name, params);
            // Only the group and step parameters are echoed to the log, each read as a string with
            // an empty default.
            AMTActivity.logInfo(TAG, "--- Analytics log event: " + name + ", group:" + params.getString("group", "") + ", step: " + params.getString("step", ""));
        } catch (Exception ex) {
            AMTActivity.logInfo(TAG, "ERROR: " + ex.getLocalizedMessage());
        }
    }

    @Override
    public void logPurchase(String eventName, String itemId, double itemValue, String itemCategory, String extraParams) {
        // Purchase fields are encoded as pipe pairs, so the typing in logEvent applies. For
        // example, itemValue 4.99 arrives as the double usd_amount=4.99, and a numeric product id
        // such as "123" becomes an int.
        String params =
                "product_id|" + itemId + "|" +
                "usd_amount|" + itemValue + "|" +
                "transaction_id|" + itemCategory;

        if (null != extraParams && !extraParams.isEmpty()) {
            // Extra pairs come after the fixed ones, so a repeated key such as usd_amount
            // overwrites the earlier value in the Bundle.
            params += "|" + extraParams;
        }

        logEvent(eventName, params);
        AMTActivity.logInfo(TAG, "Firebase log purchase event: " + eventName + ", for product id: " + itemId + " and price " + itemValue);
    }

    @Override
    public void setUserProperty(String key, String value) {
        try {
            if (mFirebaseAnalytics != null) {
                if (key.equals("amt_session_timeout_ms")) {
                    // The value must parse as an int; otherwise the exception is caught, logged
                    // and no timeout is set.
                    mFirebaseAnalytics.setSessionTimeoutDuration(Integer.parseInt(value));
                } else {
                    if (key.equals("amt_account_id")) {
                        // The account id key also sets the Firebase user id, and it is still
                        // stored as a user property below.
                        mFirebaseAnalytics.setUserId(value);
                    }

                    mFirebaseAnalytics.setUserProperty(key, value);
                }
            }
        } catch (Exception ex) {
            AMTActivity.logInfo(TAG, "ERROR: " + ex.toString());
        }
    }
}
