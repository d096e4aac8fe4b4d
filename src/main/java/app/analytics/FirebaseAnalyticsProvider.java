/*
 * Maps the app's analytics calls onto Firebase Analytics, whose instance init() obtains from the
 * active activity; until then no data reaches Firebase. Event parameters arrive as a
 * pipe-separated key/value string that logEvent parses into a Bundle. logPurchase builds such a
 * string and sends it as an event named after the store. When consent is required, init sets the
 * four Firebase consent types from the shared consent flags.
 */
package app.analytics;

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

public class FirebaseAnalyticsProvider extends AnalyticsBase implements IAnalytics {

    /**
     * Null until init() finds an active activity, and every sending method checks it first.
     */
    public FirebaseAnalytics firebaseAnalytics;

    public final String tag = "Analytics_FireBase";
    @Override
    public void setUserProperty(String propertyName, String value) {
        try {
            if (this.firebaseAnalytics != null) {
                // The value is parsed as an int of milliseconds. A non-numeric value throws and is
                // logged by the catch. This key is never stored as a user property.
                if (propertyName.equals("amt_session_timeout_ms")) {
                    this.firebaseAnalytics.setSessionTimeoutDuration(Integer.parseInt(value));
                } else {
                    // The account id becomes the Firebase user id and is also stored as an
                    // ordinary user property.
                    if (propertyName.equals("amt_account_id")) {
                        this.firebaseAnalytics.setUserId(value);
                    }

                    this.firebaseAnalytics.setUserProperty(propertyName, value);
                }
            }

        } catch (Exception e) {
            AMTActivity.logInfo(this.tag, "ERROR: " + e.toString());
        }
    }

    @Override
    public Type getType() {
        return Type.Firebase;
    }

    @Override
    public void init() {
        try {
            final AMTActivity activity = AMTActivity.getActiveInstance();
            if (activity != null) {
                this.firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
                AnalyticsCenter center = activity.getAnalytics();
                if (center != null) {
                    // Consent is pushed only when consent is required. Otherwise setConsent is
                    // never called.
                    if (center.hasConsentFlag(IConsent.ConsentFlag.IsConsentRequired.ordinal())) {
                        Set consentData = center.getConsentFlags();

                        // A state is granted only if the flag set contains the exact string;
                        // otherwise it is denied.
                        FirebaseAnalytics.ConsentStatus analyticsStorageConsentState = consentData.contains("c:googleana-4TXnJigR") ? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED;
                        FirebaseAnalytics.ConsentStatus adsConsentState = consentData.contains("google") ? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED;

                        Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consentSettings = new EnumMap<>(FirebaseAnalytics.ConsentType.class);
                        consentSettings.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, analyticsStorageConsentState);
                        // Ad storage, ad user data and ad personalization all share the single ads
                        // state.
                        consentSettings.put(FirebaseAnalytics.ConsentType.AD_STORAGE, adsConsentState);
                        consentSettings.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, adsConsentState);
                        consentSettings.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, adsConsentState);
                        this.firebaseAnalytics.setConsent(consentSettings);
                    }
                }
            } else {
                AMTActivity.logInfo(this.tag, "ERROR: AMTActivity is NULL in init().");
            }
        } catch (Exception e) {
            AMTActivity.logInfo(this.tag, "ERROR: " + e.toString());
        }
    }

    @Override
    public void logRevenue(boolean isInterstitial, String adNetwork, String adUnitName, double revenue) {

    }

    @Override
    public void logPurchase(String store, String itemId, double price, String transactionId, String receipt) {
        // Example: item "gem", price 1.99 and transaction "t1" give
        // "product_id|gem|usd_amount|1.99|transaction_id|t1", which logEvent stores as string,
        // double and string. A null id becomes the text "null".
        String params = "product_id|" + itemId + "|usd_amount|" + price + "|transaction_id|" + transactionId;
        if (receipt != null && !receipt.isEmpty()) {
            // Receipt entries are appended unchanged and are then parsed as further key/value
            // pairs.
            params += "|" + receipt;
        }
        this.logEvent(store, params);
        AMTActivity.logInfo(this.tag, "Firebase log purchase event: " + store + ", for product id: " + itemId + " and price " + price);
    }

    /**
     * Logs an event whose params are given as "key|value|key|value...".
     * Values are stored as int, else as double, else as string.
     */
    @Override
    public void logEvent(String event_name, String params) {
        try {
            if (this.firebaseAnalytics != null) {
                Bundle bundle = new Bundle();

                if (params != null && params.length() > 0) {
                    // Limit -1 keeps empty entries, so "a||b|2" yields the pairs a→"" and b→2.
                    String[] paramArr = params.split("\\|", -1);

                    // Integer division drops an unpaired last entry: "a|1|b" gives one pair, and
                    // "b" is ignored.
                    int numParams = paramArr.length / 2;
                    String key, val;
                    ArrayList<Bundle> itemsArray = null;

                    for (int i = 0; i < numParams; i++) {
                        key = paramArr[i * 2];
                        val = paramArr[i * 2 + 1];

                        // This key may repeat. Each value becomes its own item bundle under
                        // "item_id" and is kept out of the top-level bundle.
                        if (key.equals("item_id_for_items_array")) {
                            if (itemsArray == null) {
                                itemsArray = new ArrayList<>();
                            }
                            Bundle itemBundle = new Bundle();
                            itemBundle.putString("item_id", val);
                            itemsArray.add(itemBundle);
                        } else {
                            boolean success = false;
                            // The first parse that succeeds decides the type. "7" becomes int 7,
                            // "1.5" fails as an int and becomes double 1.5, and "abc" stays a
                            // string. "3000000000" is beyond int range and becomes a double. A
                            // repeated key keeps its last value.
                            try {
                                bundle.putInt(key, Integer.parseInt(val));
                                success = true;
                            } catch (Exception ignored) {
                            }

                            if (!success) {
                                try {
                                    bundle.putDouble(key, Double.parseDouble(val));
                                    success = true;
                                } catch (Exception ignored) {
                                }
                            }

                            if (!success) {
                                bundle.putString(key, val);
                            }
                        }
                    }

                    if (itemsArray != null) {
                        // Collected items go under "items" as one array, in the order they
                        // appeared.
                        bundle.putParcelableArray("items", itemsArray.toArray(new Bundle[0]));
                    }
                }

                this.firebaseAnalytics.logEvent(event_name, bundle);
                // getString returns the default for values stored as numbers, so a numeric group
                // or step shows as empty here.
                AMTActivity.logInfo(this.tag, "--- Analytics log event: " + event_name + ", group:" + bundle.getString("group", "") + ", step: " + bundle.getString("step", ""));
            } else {
                AMTActivity.logInfo(this.tag, "ERROR: mFirebaseAnalytics is null in logFirebaseEvent().");
            }

        } catch (Exception e) {
            AMTActivity.logInfo(this.tag, "ERROR: " + e.getLocalizedMessage());
        }
    }
}
