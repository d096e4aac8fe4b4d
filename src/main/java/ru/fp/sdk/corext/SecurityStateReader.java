package ru.fp.sdk.corext;

import android.app.KeyguardManager;
import android.content.Context;
import android.provider.Settings;
import android.provider.Telephony;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.text.Charsets;

/**
 * Reads four device settings, each in its own try block so that one failed read cannot stop the
 * others. Failed SMS and settings reads become null, and a failed keyguard check becomes false.
 */
public abstract class SecurityStateReader {
   public static SecurityState readSecurityState(Context context) {
      Object defaultSmsPackageResult;
      try {
         Result.Companion companion = Result.Companion;
         // The platform call can throw. Wrapping it in a Result turns a failure into a logged
         // error and a null package instead of an exception leaving this method.
         defaultSmsPackageResult = (Telephony.Sms.getDefaultSmsPackage(context));
      } catch (CancellationException e) {
         // Cancellation is rethrown rather than stored as a failed read, so a cancelled coroutine
         // still stops.
         throw e;
      } catch (final Throwable error) {
         Result.Companion companion = Result.Companion;
         defaultSmsPackageResult = ResultKt.createFailure(error);
      }
      // Rebuild the obfuscated log tag and message
      byte[] smsTagBytes = {80, 1, -41, 97, -33, -32, -29, 114, -65, -111, 97, -73, -9, -42, -16, 109, 32, -25, 76, -62, 115,
            75, 75, 82, -25, -123, -90, 14, 101, -98, 78, 100, 120, 103, -65, 65, 64, 117, -80, 6, 27, 108, 68, 56,
            -49, 97, -27, 95, -23, 28, 114, 6, 79};
      List smsTagSteps = CollectionsKt.listOf(new Integer[]{2, 3, 2, 4, 4, 2, 4, 4, 3, 3, 3, 4, 2});
      ArrayList smsTagDecoded = new ArrayList();
      int smsTagStep = 0;
      int smsTagIndex = 0;
      // The bound 53 is the length of smsTagBytes. A larger bound would index past the array, so
      // change both together.
      while (smsTagIndex < 53) {
         smsTagIndex = ByteListUtils.appendByte(smsTagBytes[smsTagIndex], smsTagDecoded, smsTagIndex, 1);
         if (smsTagStep < smsTagSteps.size()) {
            // Once the step list runs out, only the index returned by appendByte moves the loop
            // forward.
            smsTagIndex += ((Number) smsTagSteps.get(smsTagStep)).intValue();
            smsTagStep++;
         }
      }
      // The collected bytes are read as UTF-8 text.
      String smsTag = new String(CollectionsKt.toByteArray(smsTagDecoded), Charsets.UTF_8);
      byte[] smsMessageBytes = {103, -8, -17, 101, -44, 121, -74, 41, 116, -82, 6, 15, 32, 3, -120, 100, -11, 106, -108, 101, -98,
            93, 102, 57, 3, 48, 97, -111, 27, 100, 29, 117, -94, -31, 80, 57, 108, -78, -55, 65, -102, 116, 118, 31,
            -96, 85, 32, -74, -67, -110, 115, -120, 82, 109, -91, -52, 62, -83, 115, 69, -27, -9, 32, -42, -48, 28,
            98, 97, 103, -55, -64, 112, 95, 12, -17, 112, 13, -47, 32, -62, 93, 45, 102, -68, 54, -94, 97, -127, 76,
            -36, 62, 105, 17, 65, 63, -9, 108, 24, -107, -29, 48, 101, 100};
      List smsMessageSteps = CollectionsKt.listOf(new Integer[]{2, 4, 3, 2, 3, 2, 3, 4, 4, 4, 4, 3, 2, 4, 3, 4, 3, 3, 2, 3,
            3, 4, 4, 4});
      ArrayList smsMessageDecoded = new ArrayList();
      int smsMessageIndex = 0;
      int smsMessageStep = 0;
      // The bound 103 is the length of smsMessageBytes.
      while (smsMessageIndex < 103) {
         smsMessageIndex = ByteListUtils.appendByte(smsMessageBytes[smsMessageIndex], smsMessageDecoded, smsMessageIndex, 1);
         if (smsMessageStep < smsMessageSteps.size()) {
            smsMessageIndex += ((Number) smsMessageSteps.get(smsMessageStep)).intValue();
            smsMessageStep++;
         }
      }
      String smsMessage = new String(CollectionsKt.toByteArray(smsMessageDecoded), Charsets.UTF_8);
      final Throwable smsFailure = ((defaultSmsPackageResult) instanceof Result.Failure ? ((Result.Failure) (defaultSmsPackageResult)).exception : null);
      // The log entry is written only when the SMS lookup failed. A successful lookup that returns
      // null is not logged.
      if (smsFailure != null) {
         SdkLogger.logException(smsTag, smsMessage, smsFailure, true);
      }
      // A failed lookup leaves this null, the same as a device with no default SMS app.
      String defaultSmsPackage = (String) (((defaultSmsPackageResult) instanceof Result.Failure) ? null : defaultSmsPackageResult);
      Boolean nonMarketAppsAllowed;
      try {
         // A missing setting falls back to 0, so it reads as false rather than failing.
         nonMarketAppsAllowed = Settings.Secure.getInt(context.getContentResolver(), "install_non_market_apps", 0) != 0;
      } catch (CancellationException e2) {
         throw e2;
      } catch (final Throwable error) {
         Result.Companion companion = Result.Companion;
         Object failedResult = ResultKt.createFailure(error);
         byte[] marketTagBytes = {80, 104, 32, -15, -77, 97, 97, -28, 14, 114, 84, 34, 97, 117, -98, 109, 25, -53, 115, 83, -47,
               82, -114, -127, -92, 86, 101, -107, 98, 116, -70, 103, 73, -103, 117, -67, 45, -43, 108, -21, 124,
               97, -28, 64, -52, 114, 13, -95, 74};
         List marketTagSteps = CollectionsKt.listOf(new Integer[]{4, 3, 2, 2, 2, 2, 4, 4, 2, 3, 2, 3, 3});
         ArrayList marketTagDecoded = new ArrayList();
         int marketTagIndex = 0;
         int marketTagStep = 0;
         // The bound 49 is the length of marketTagBytes.
         while (marketTagIndex < 49) {
            marketTagIndex = ByteListUtils.appendByte(marketTagBytes[marketTagIndex], marketTagDecoded, marketTagIndex, 1);
            if (marketTagStep < marketTagSteps.size()) {
               marketTagIndex += ((Number) marketTagSteps.get(marketTagStep)).intValue();
               marketTagStep++;
            }
         }
         String marketTag = new String(CollectionsKt.toByteArray(marketTagDecoded), Charsets.UTF_8);
         byte[] marketMessageBytes = {100, -84, 26, 101, -30, -71, 116, 6, 54, -29, 117, 101, 40, 75, 99, 25, 69, 116, 66, -71, 105,
               -85, 21, 121, 111, -67, 20, 110, -44, -123, 80, -22, 32, -52, -95, -116, -52, 111, 98, 29, 102, 64,
               36, 32, -76, -61, 110, 89, 50, 111, -26, 125, 110, -33, -81, 47, 32, 34, 2, 38, 109, 100, -121, 26,
               97, -41, 94, 44, -89, 114, -20, 19, 85, -62, 107, -109, 13, -81, -127, 101, -113, -106, 116, 112,
               -10, 54, 32, 118, -16, 16, 111, 97, -14, 46, -96, 112, 103, -39, -27, -125, 112, 109, 62, 115, -47,
               -16, 20, 32, 71, 78, 101, -77, -78, 110, -4, -108, 97, -59, -21, 39, 98, 59, -21, -118, 108, 18,
               -84, -18, 85, 101, -47, 32, 100, 63, 34, 63, 32, -110, 102, -76, 105, 9, -47, -19, 115, 43, 77, 32,
               -16, 39, -70, -7, 102, -122, -71, 47, 104, 97, 15, 85, 105, 33, -85, 108, -4, -102, 101, 100};
         List marketMessageSteps = CollectionsKt.listOf(new Integer[]{2, 2, 4, 2, 2, 2, 3, 2, 4, 4, 2, 2, 2, 2, 2, 3, 3, 3, 4,
               4, 4, 2, 3, 4, 3, 4, 2, 3, 2, 2, 2, 3, 3, 4, 2, 3, 3, 3, 2, 4, 4, 2, 2, 2});
         ArrayList marketMessageDecoded = new ArrayList();
         int marketMessageIndex = 0;
         int marketMessageStep = 0;
         // The bound 168 is the length of marketMessageBytes.
         while (marketMessageIndex < 168) {
            marketMessageIndex = ByteListUtils.appendByte(marketMessageBytes[marketMessageIndex], marketMessageDecoded, marketMessageIndex, 1);
            if (marketMessageStep < marketMessageSteps.size()) {
               marketMessageIndex += ((Number) marketMessageSteps.get(marketMessageStep)).intValue();
               marketMessageStep++;
            }
         }
         String marketMessage = new String(CollectionsKt.toByteArray(marketMessageDecoded), Charsets.UTF_8);
         final Throwable marketFailure = ((failedResult) instanceof Result.Failure ? ((Result.Failure) (failedResult)).exception : null);
         if (marketFailure != null) {
            SdkLogger.logException(marketTag, marketMessage, marketFailure, true);
         }
         // The result here is always a failure, so the flag becomes null. This lets callers tell
         // an unreadable setting from a disabled one.
         nonMarketAppsAllowed = (Boolean) (((failedResult) instanceof Result.Failure) ? null : failedResult);
      }
      Boolean developmentSettingsEnabled;
      try {
         // A missing setting reads as false, the same as the non-market check.
         developmentSettingsEnabled = Settings.Secure.getInt(context.getContentResolver(), "development_settings_enabled", 0) != 0;
      } catch (CancellationException e3) {
         throw e3;
      } catch (final Throwable error) {
         Result.Companion companion = Result.Companion;
         Object failedResult = ResultKt.createFailure(error);
         byte[] devTagBytes = {80, -98, -72, 97, -68, -42, -95, 114, -5, -15, 97, -123, 94, -73, 109, -100, 16, 115, 63, 101,
               2, 82, -42, 89, 101, -74, 37, -88, 103, 100, 39, 75, 119, 117, -109, -57, -109, -122, 108, 125,
               -114, 5, 97, -32, -52, 22, -19, 114, -8, 46};
         List devTagSteps = CollectionsKt.listOf(new Integer[]{2, 3, 2, 3, 2, 3, 2, 3, 4, 4, 3, 4, 2});
         ArrayList devTagDecoded = new ArrayList();
         int devTagIndex = 0;
         int devTagStep = 0;
         // The bound 50 is the length of devTagBytes.
         while (devTagIndex < 50) {
            devTagIndex = ByteListUtils.appendByte(devTagBytes[devTagIndex], devTagDecoded, devTagIndex, 1);
            if (devTagStep < devTagSteps.size()) {
               devTagIndex += ((Number) devTagSteps.get(devTagStep)).intValue();
               devTagStep++;
            }
         }
         String devTag = new String(CollectionsKt.toByteArray(devTagDecoded), Charsets.UTF_8);
         byte[] devMessageBytes = {100, 98, -7, 82, 56, 101, -50, 117, -71, 116, 93, -37, 101, -101, -87, 99, -82, -17, 116, -23,
               -41, 105, -61, 87, -74, 111, 64, 106, 119, 18, 110, 93, -91, 32, -115, 89, 112, -41, 111, -15, 7,
               102, -19, -58, 32, 0, -95, 41, 100, 102, 28, 101, 53, -112, 92, 118, 84, 36, 101, 89, 77, -108, 108,
               -3, 74, 111, -79, -91, -63, 118, 112, 92, -89, 109, -21, 118, 101, -28, 36, -98, 110, 12, -127, 116,
               36, 90, -114, 32, -62, 87, 93, 12, 109, -40, 114, 6, -80, 111, 41, -83, 6, 100, 24, 126, -26, -86,
               101, -1, -28, -116, 4, 32, 96, 95, 97, 101, 93, 127, -57, -109, 110, -87, -44, 1, -94, 97, -25, 63,
               101, -11, 98, -42, 73, 13, 29, 108, -81, 57, -2, -47, 101, 52, 65, 100, 32, 105, 115, 32, 102, 97,
               105, 108, 101, 100};
         List devMessageSteps = CollectionsKt.listOf(new Integer[]{4, 3, 2, 2, 2, 2, 3, 4, 2, 4, 2, 2, 3, 2, 3, 2, 3, 2, 4,
               2, 2, 3, 2, 3, 4, 4, 3, 4, 4, 3, 4, 4, 4, 4, 4, 2});
         ArrayList devMessageDecoded = new ArrayList();
         int devMessageIndex = 0;
         int devMessageStep = 0;
         // The bound 154 is the length of devMessageBytes.
         while (devMessageIndex < 154) {
            devMessageIndex = ByteListUtils.appendByte(devMessageBytes[devMessageIndex], devMessageDecoded, devMessageIndex, 1);
            if (devMessageStep < devMessageSteps.size()) {
               devMessageIndex += ((Number) devMessageSteps.get(devMessageStep)).intValue();
               devMessageStep++;
            }
         }
         String devMessage = new String(CollectionsKt.toByteArray(devMessageDecoded), Charsets.UTF_8);
         final Throwable devFailure = ((failedResult) instanceof Result.Failure ? ((Result.Failure) (failedResult)).exception : null);
         if (devFailure != null) {
            SdkLogger.logException(devTag, devMessage, devFailure, true);
         }
         // As with the non-market flag, a failed read is reported as null rather than false.
         developmentSettingsEnabled = (Boolean) (((failedResult) instanceof Result.Failure) ? null : failedResult);
      }
      boolean deviceSecure;
      try {
         // If getSystemService returns null, the call throws NullPointerException. The catch below
         // then reports the device as not secure.
         deviceSecure = ((KeyguardManager) context.getSystemService("keyguard")).isDeviceSecure();
      } catch (CancellationException e4) {
         throw e4;
      } catch (final Throwable error) {
         Result.Companion companion = Result.Companion;
         Object failedResult = ResultKt.createFailure(error);
         // This falls back to FALSE instead of null because deviceSecure is a primitive, and
         // unboxing null would throw.
         deviceSecure = (Boolean) (((failedResult) instanceof Result.Failure) ? Boolean.FALSE : failedResult);
      }
      // Only the first three fields can be null. deviceSecure always has a value.
      return new SecurityState(defaultSmsPackage, nonMarketAppsAllowed, developmentSettingsEnabled, deviceSecure);
   }
}
