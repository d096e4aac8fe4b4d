/*
 * Declares two static string keys for an AndroidX DataStore Preferences store, named after request
 * headers. A value is stored under its key's exact name.
 */
package spay.payment;

import androidx.datastore.preferences.core.Preferences;
import androidx.datastore.preferences.core.PreferencesKeys;

public final class RequestHeaderKeys {
   public static final RequestHeaderKeys INSTANCE = new RequestHeaderKeys();
   public static final Preferences.Key<String> refreshDataKey = PreferencesKeys.stringKey("X-Sdk-Refresh-Data");
   public static final Preferences.Key<String> idKey = PreferencesKeys.stringKey("X-Sdk-Id-Key");
}
