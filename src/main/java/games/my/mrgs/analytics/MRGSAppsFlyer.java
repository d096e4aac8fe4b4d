package games.my.mrgs.analytics;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appsflyer.AppsFlyerConsent;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.deeplink.DeepLinkListener;

import java.util.Map;

public abstract class MRGSAppsFlyer {

	public static final String TAG = "MRGSAppsFlyer";
	/**
	 * Public, static and not volatile. It starts true, forceCustomerUserId sets it to false, and
	 * nothing in this class sets it back.
	 */
	public static boolean CUSTOMER_USER_ID_ALLOWED = true;

	/**
	 * Sends AppsFlyer metrics event with given {@code eventType} and optional {@code params}.
	 *
	 * @param eventType The type of the event.
	 * @param params The key-value pairs of event params.
	 */
	public abstract void sendEvent(@NonNull String eventType,
	                               Map params);

	/**
	 * Sends AppsFlyer metrics event with given {@code eventType} and optional {@code params}.
	 *
	 * @param eventType The type of the event.
	 * @param params The event params.
	 */
	public abstract void sendEvent(@NonNull String eventType,
	                               String params);

	/**
	 * Retrieves AppsFlyer user id.
	 *
	 * @return AppsFlyer user id.
	 */
	@NonNull
	public abstract String getAppsFlyerId();

	/**
	 * sets AppsFlyer consent data
	 *
	 * @param consentData instance of AppsFlyerConsent
	 */
	public abstract void setConsentData(@NonNull AppsFlyerConsent consentData);

	/**
	 * Notifies that the CMP consent collection has finished
	 */
	public abstract void onCMPConsentCollectionFinished();

	/**
	 * Set AppsFlyer deep link listener
	 *
	 * @param deepLinkListener Deep link listener
	 */
	public abstract void setDeepLinkListener(DeepLinkListener deepLinkListener);

	/**
	 * Retrieves customer user id.
	 *
	 * @return customer user id.
	 */
	@NonNull
	public abstract String getCustomerUserId();

	/**
	 * Sets AppsFlyer conversion listeners for onAttributionFailure,
	 * onConversionDataSuccess, onConversionDataFail, onAppOpenAttribution callbacks.
	 *
	 * @param conversionListener {@link MRGSAppsFlyerConversionListener} conversion listener callback.
	 */
	public abstract void setConversionListener(@NonNull MRGSAppsFlyerConversionListener conversionListener);

	/**
	 * Callbacks registered through setConversionListener. Each one receives its data as a String.
	 */
	public interface MRGSAppsFlyerConversionListener {
		void onAttributionFailure(String errMsg);
		void onConversionDataSuccess(String installData);
		void onConversionDataFail(String errMsg);
		void onAppOpenAttribution(String attributionData);
	}

	/**
	 * Clears CUSTOMER_USER_ID_ALLOWED before handing the id to AppsFlyerLib, even when
	 * customerUserId is null. The id is also written to the verbose log.
	 */
	public static void forceCustomerUserId(@Nullable String customerUserId) {
		CUSTOMER_USER_ID_ALLOWED = false;
		AppsFlyerLib.getInstance().setCustomerUserId(customerUserId);
		Log.v(TAG, "forceCustomerUserId: " + customerUserId);
	}

}
