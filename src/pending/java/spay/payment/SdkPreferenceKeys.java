package spay.payment;

import androidx.datastore.preferences.core.e_2;

public final class SdkPreferenceKeys {
   public static final SdkPreferenceKeys INSTANCE = new SdkPreferenceKeys();
   /**
    * Stored DataStore key names. Changing a string orphans values saved under the old one.
    */
   public static final androidx.datastore.preferences.core.c_2.a_2 uuidKey = e_2.g("SPAY_KEY_UUID");
   public static final androidx.datastore.preferences.core.c_2.a_2 sdkConfigKey = e_2.g("SPaySdkInitConfig");
   public static final androidx.datastore.preferences.core.c_2.a_2 appConfigKey = e_2.g("APP_CONFIG");
}
