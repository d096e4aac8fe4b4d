package spay.payment;

import androidx.datastore.preferences.core.e_2;

public final class RequestHeaderKeys {
   public static final RequestHeaderKeys INSTANCE = new RequestHeaderKeys();
   /**
    * These are DataStore preference keys, and the strings are the stored names. Renaming one
    * leaves values saved earlier unread.
    */
   public static final androidx.datastore.preferences.core.c_2.a_2 refreshDataKey = e_2.g("X-Sdk-Refresh-Data");
   public static final androidx.datastore.preferences.core.c_2.a_2 idKey = e_2.g("X-Sdk-Id-Key");
}
