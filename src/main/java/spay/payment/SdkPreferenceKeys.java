/*
 * Static DataStore Preferences string keys for three stored values: a UUID, the SDK init config
 * and the app config. If a key name changes, values already saved under the old name can no longer
 * be read through that key.
 */
package spay.payment;

import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesKeys;

public final class SdkPreferenceKeys {
   public static final SdkPreferenceKeys INSTANCE = new SdkPreferenceKeys();
   public static final Preferences.Key<String> uuidKey = PreferencesKeys.stringKey("SPAY_KEY_UUID");
   public static final Preferences.Key<String> sdkConfigKey = PreferencesKeys.stringKey("SPaySdkInitConfig");
   public static final Preferences.Key<String> appConfigKey = PreferencesKeys.stringKey("APP_CONFIG");
}
