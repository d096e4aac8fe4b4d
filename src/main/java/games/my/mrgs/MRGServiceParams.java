package games.my.mrgs;

import games.my.mrgs.internal.utils.Preconditions;

import games.my.mrgs.utils.MRGSStringUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class is supposed to hold all possible main
 * MRGS service configurations to initialise service
 */
public final class MRGServiceParams {

	/**
	 * Starting value of billingVersionAtFirstRun. Neither the JSON constructor nor toJson touches
	 * that field, so params built from JSON always keep this value.
	 */
	public static final int DEFAULT_BILLING_VERSION = 1;

	/**
	 * appId, appSecret and platform are final and fixed at construction. Only the fields below
	 * have setters.
	 */
	public final String appId;
	public final String appSecret;
	public final MRGSPlatform platform;

	/**
	 * These defaults hold for the three-argument constructor. The JSON constructor overwrites
	 * every one of them except userAnonymizationEnabled and billingVersionAtFirstRun.
	 */
	public boolean debuggable = false;
	public boolean testDevice = false;
	public boolean crashReportEnabled = false;
	public String pushIcon = null;
	public String pushIconLarge = null;
	public boolean deferredPushStart = false;
	public boolean clearNotificationTrayEnabled = true;
	public boolean userAnonymizationEnabled = false;
	public int billingVersionAtFirstRun = DEFAULT_BILLING_VERSION;
	public String billingSubstitution = null;
	public boolean automaticPaymentTracking = true;
	public String utmSource = null;

	/**
	 * Instantiates new object {@link MRGServiceParams}
	 * <p><b>Note:</b> {@code clientId} and {@code clientSecret} can't be changed for already instantiated instances,
	 *
	 * @param clientId MRGS app identifier
	 * @param clientSecret MRGS app secret
	 * @param platform MRGS platform
	 */
	public MRGServiceParams(String clientId,
	                        String clientSecret,
	                        MRGSPlatform platform) {
		// No validation happens here, so null or empty values pass through. init() checks them
		// before calling this.
		this.appId = clientId;
		this.appSecret = clientSecret;
		this.platform = platform;
	}

	/**
	 * Copies every field, including the final ones. The copy shares the immutable strings, and
	 * later changes to either object do not affect the other. Any new field must be added here, or
	 * copy() drops it.
	 */
	public MRGServiceParams(final MRGServiceParams params) {
		this.appId = params.appId;
		this.appSecret = params.appSecret;
		this.platform = params.platform;
		this.debuggable = params.debuggable;
		this.testDevice = params.testDevice;
		this.crashReportEnabled = params.crashReportEnabled;
		this.pushIcon = params.pushIcon;
		this.pushIconLarge = params.pushIconLarge;
		this.deferredPushStart = params.deferredPushStart;
		this.clearNotificationTrayEnabled = params.clearNotificationTrayEnabled;
		this.billingSubstitution = params.billingSubstitution;
		this.automaticPaymentTracking = params.automaticPaymentTracking;
		this.utmSource = params.utmSource;
		this.userAnonymizationEnabled = params.userAnonymizationEnabled;
		this.billingVersionAtFirstRun = params.billingVersionAtFirstRun;
	}

	/**
	 * Instantiates new object {@link MRGServiceParams} from JSON
	 *
	 * @param config JSON representation
	 * @throws JSONException if provided JSON isn't a valid MRGS service configuration
	 */
	public MRGServiceParams(@NonNull JSONObject config) throws JSONException {
		// optString returns an empty string for a missing key, so an absent app_id reaches the
		// check below as empty, not null.
		this.appId = config.optString("app_id");

		if (MRGSStringUtils.isEmpty(appId)) {
			throw new JSONException("App id cannot be null or empty.");
		}

		this.appSecret = config.optString("app_secret");

		if (MRGSStringUtils.isEmpty(appSecret)) {
			throw new JSONException("App secret cannot be null or empty.");
		}

		final String platFormName = config.optString("platform");
		// An IllegalArgumentException from MRGSPlatform.from is rethrown as JSONException, so this
		// constructor fails only with its declared exception type. The cause is not attached; only
		// the platform name is kept in the message.
		try {
			this.platform = MRGSPlatform.from(platFormName);
		} catch (IllegalArgumentException e) {
			throw new JSONException("Invalid MRGS platform: " + platFormName);
		}
		this.debuggable = config.optBoolean("is_debuggable", false);
		this.testDevice = config.optBoolean("is_test_device", false);
		this.crashReportEnabled = config.optBoolean("is_crash_report_enabled", false);
		// A missing key reads as an empty string here, not null. JSON-built params therefore carry
		// empty strings where the field defaults are null, and toString prints them.
		this.pushIcon = config.optString("push_icon");
		this.pushIconLarge = config.optString("push_icon_large");
		this.deferredPushStart = config.optBoolean("deferred_push_start", false);
		// Defaults to true when the key is absent, matching the field initializer.
		this.clearNotificationTrayEnabled = config.optBoolean("clear_notification_tray_enabled", true);
		this.billingSubstitution = config.optString("substitution_billing");
		this.automaticPaymentTracking = config.optBoolean("automatic_payment_tracking", true);
		this.utmSource = config.optString("utm_source");
	}

	/**
	 * Instantiates new object {@link MRGServiceParams} from JSON
	 *
	 * @param config JSON representation
	 * @throws JSONException if provided JSON isn't a valid MRGS service configuration
	 */
	@NonNull
	public static MRGServiceParams from(@NonNull JSONObject config) throws JSONException {
		return new MRGServiceParams(config);
	}

	/**
	 * Instantiates new object {@link MRGServiceParams}
	 * <p><b>Note:</b> {@code clientId} and {@code clientSecret} can't be changed for already instantiated instances,
	 *
	 * @param clientId MRGS client identifier; Must be not empty
	 * @param clientSecret MRGS client secret; Must be not empty
	 * @param platform MRGS platform; It must be not {@code null}
	 */
	@NonNull
	public static MRGServiceParams init(@NonNull String clientId,
	                                    @NonNull String clientSecret,
	                                    @NonNull MRGSPlatform platform) {
		// Unlike the public constructors, this fails before construction on an empty id or secret
		// or a null platform.
		Preconditions.checkStringNotEmpty(clientId, "MRGS appId cannot be null or empty");
		Preconditions.checkStringNotEmpty(clientSecret, "MRGS appSecret cannot be null or empty");
		Preconditions.checkNotNull(platform, "MRGS platform cannot be null");
		return new MRGServiceParams(clientId, clientSecret, platform);
	}

	@NonNull
	public MRGServiceParams copy() {
		// Returns an independent instance through the copy constructor.
		return new MRGServiceParams(this);
	}

	/**
	 * Returns MRGS application identifier
	 *
	 * @return Application identifier
	 */
	@NonNull
	public String getAppId() {
		return appId;
	}

	/**
	 * Returns MRGS application secret
	 *
	 * @return Application secret
	 */
	@NonNull
	public String getAppSecret() {
		return appSecret;
	}

	/**
	 * Retrieves MRGS service platform
	 *
	 * @return Application service platform
	 */
	@NonNull
	public MRGSPlatform getPlatform() {
		return platform;
	}

	/***
	 * Retrieves push icon
	 *
	 * @return The Push icon
	 */
	@Nullable
	public String getPushIcon() {
		return pushIcon;
	}

	/***
	 * Retrieves large push icon
	 *
	 * @return The large Push icon
	 */
	@Nullable
	public String getPushIconLarge() {
		return pushIconLarge;
	}

	/**
	 * Retrieves {@code substitutionBilling} value
	 *
	 * @return The Billing substitution
	 */
	@Nullable
	public String getBillingSubstitution() {
		return billingSubstitution;
	}

	/**
	 * Retrieves substitution billing
	 *
	 * @return The Billing substitution
	 */
	@Nullable
	public String getSubstitutionBilling() {
		// Alias of getBillingSubstitution. Both read the same field, and setBillingSubstitution
		// and setSubstitutionBilling both write it.
		return billingSubstitution;
	}

	/**
	 * Retrieves application's utm source
	 *
	 * @return The Application utm source
	 */
	@Nullable
	public String getUtmSource() {
		return utmSource;
	}

	/**
	 * Indicates whether the Application is debuggable
	 *
	 * @return {@code true} if it is, {@code false} otherwise
	 */
	public boolean isDebuggable() {
		return debuggable;
	}

	/**
	 * Indicates whether the Application is test device
	 *
	 * @return {@code true} if it is, {@code false} otherwise
	 */
	public boolean isTestDevice() {
		return testDevice;
	}

	/**
	 * Indicates whether the push start is deferred or not
	 *
	 * @return {@code true} if Push is deferred, {@code false} otherwise
	 */
	public boolean isDeferredPushStart() {
		return deferredPushStart;
	}

	/**
	 * Indicates whether the Application is crash report enabled
	 *
	 * @return {@code true} if it is, {@code false} otherwise
	 */
	public boolean isCrashReportEnabled() {
		return crashReportEnabled;
	}

	/**
	 * Indicates whether notification tray clearing is enabled or not
	 *
	 * @return {@code true} if it is, {@code false} otherwise
	 */
	public boolean isClearNotificationTrayEnabled() {
		return clearNotificationTrayEnabled;
	}

	/**
	 * Returns version at first run billing
	 *
	 * @return version at first run billing
	 */
	public int getBillingVersionAtFirstRun() {
		return billingVersionAtFirstRun;
	}

	/**
	 * Indicates whether automatic payment tracking is enabled or not
	 *
	 * @return {@code true} if it is, {@code false} otherwise
	 */
	public boolean isAutomaticPaymentTracking() {
		return automaticPaymentTracking;
	}

	/**
	 * Indicates whether user anonymization is enabled or not
	 *
	 * @return {@code true} if it is, {@code false} otherwise
	 */
	public boolean isUserAnonymizationEnabled() {
		return userAnonymizationEnabled;
	}

	/**
	 * Sets to current {@link MRGServiceParams} the specified substitution billing
	 *
	 * @param billingSubstitution Substitution billing
	 */
	public void setBillingSubstitution(@Nullable String billingSubstitution) {
		this.billingSubstitution = billingSubstitution;
	}

	/**
	 * Sets version at first run billing
	 *
	 * @param billingVersionAtFirstRun Version of application at first run billing
	 */
	public void setBillingVersionAtFirstRun(int billingVersionAtFirstRun) {
		this.billingVersionAtFirstRun = billingVersionAtFirstRun;
	}

	/**
	 * Sets notification tray clearing to current {@link MRGServiceParams} with specified value
	 *
	 * @param clearNotificationTrayEnabled The notification tray clearing state
	 */
	public void setClearNotificationTrayEnabled(boolean clearNotificationTrayEnabled) {
		this.clearNotificationTrayEnabled = clearNotificationTrayEnabled;
	}

	/**
	 * Sets deferred starting push notification
	 *
	 * @param deferredPushStart The deferred flag of push notification starting value
	 */
	public void setDeferredPushStart(boolean deferredPushStart) {
		this.deferredPushStart = deferredPushStart;
	}

	/***
	 * Sets the push custom icon.
	 *
	 * @param icon The name of drawable resource
	 */
	public void setPushIcon(@Nullable String icon) {
		this.pushIcon = icon;
	}


	/***
	 * Sets the large push custom icon.
	 *
	 * @param icon The name of drawable resource
	 */
	public void setPushIconLarge(@Nullable String icon) {
		this.pushIconLarge = icon;
	}

	/**
	 * Sets to current {@link MRGServiceParams} the specified substitution billing
	 *
	 * @param substitutionBilling Substitution billing
	 */
	public void setSubstitutionBilling(@Nullable String substitutionBilling) {
		this.billingSubstitution = substitutionBilling;
	}

	/**
	 * Sets to current {@link MRGServiceParams} the specified utm source
	 *
	 * @param utmSource Application utm source
	 */
	public void setUtmSource(@Nullable String utmSource) {
		this.utmSource = utmSource;
	}

	/**
	 * Sets debug state of the application to current {@link MRGServiceParams} with specified value
	 *
	 * @param debuggable The debug state of the application
	 */
	public void setDebuggable(boolean debuggable) {
		this.debuggable = debuggable;
	}

	/**
	 * Sets automatic payment tracking state to current {@link MRGServiceParams} with specified boolean value.
	 *
	 * @param automaticPaymentTracking The automatic payment tracking state of the application
	 */
	public void setAutomaticPaymentTracking(boolean automaticPaymentTracking) {
		this.automaticPaymentTracking = automaticPaymentTracking;
	}

	/**
	 * Sets the value indicating if user anonymization feature is enabled
	 *
	 * @param userAnonymizationEnabled The boolean value indicating if user anonymization feature is enabled
	 */
	public void setUserAnonymizationEnabled(boolean userAnonymizationEnabled) {
		this.userAnonymizationEnabled = userAnonymizationEnabled;
	}

	/**
	 * Sets test device state to current {@link MRGServiceParams} with specified value
	 *
	 * @param testDevice The test device state
	 */
	public void setTestDevice(boolean testDevice) {
		this.testDevice = testDevice;
	}

	/**
	 * Sets crash report enabled state to current {@link MRGServiceParams} with specified value.
	 *
	 * @param crashReportEnabled The crash report enabled state of the application
	 */
	public void setCrashReportEnabled(boolean crashReportEnabled) {
		this.crashReportEnabled = crashReportEnabled;
	}

	@NonNull
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		sb.append("MRGServiceParams{");
		sb.append("appId='");
		sb.append(appId);
		sb.append('\'');
		// The secret goes through MRGSStringUtils.mask instead of being appended as is.
		sb.append(", appSecret='").append(MRGSStringUtils.mask(appSecret)).append('\'');
		sb.append(", platform=").append(platform);
		sb.append(", isDebuggable=").append(debuggable);
		sb.append(", isTestDevice=").append(testDevice);
		sb.append(", isCrashReportEnabled=").append(crashReportEnabled);
		// Optional strings are printed only when non-null. An empty string from the JSON
		// constructor is still printed.
		if (pushIcon != null) {
			sb.append(", pushIcon='").append(pushIcon).append('\'');
		}
		if (pushIconLarge != null) {
			sb.append(", pushIconLarge='").append(pushIconLarge).append('\'');
		}
		if (utmSource != null) {
			sb.append(", utmSource='").append(utmSource).append('\'');
		}
		if (billingSubstitution != null) {
			sb.append(", substitutionBilling='").append(billingSubstitution).append('\'');
		}
		sb.append(", isClearNotificationTrayEnabled=").append(clearNotificationTrayEnabled);
		sb.append(", isUserAnonymizationEnabled=").append(userAnonymizationEnabled);
		sb.append(", automaticPaymentTracking=").append(automaticPaymentTracking).append('\'');
		sb.append('}');
		return sb.toString();
	}

	@NonNull
	public JSONObject toJson() throws JSONException {
		final JSONObject json = new JSONObject();
		// putOpt does nothing for a null value, so null optional fields are left out of the JSON
		// instead of being written as null.
		json.putOpt("app_id", appId);
		json.putOpt("app_secret", appSecret);
		// Needs a non-null platform. With a null platform this dereference throws
		// NullPointerException.
		json.putOpt("platform", platform.platformName);
		json.putOpt("is_debuggable", debuggable);
		json.putOpt("is_test_device", testDevice);
		json.putOpt("is_crash_report_enabled", crashReportEnabled);
		json.putOpt("push_icon", pushIcon);
		json.putOpt("push_icon_large", pushIconLarge);
		json.putOpt("deferred_push_start", deferredPushStart);
		json.putOpt("clear_notification_tray_enabled", clearNotificationTrayEnabled);
		json.putOpt("substitution_billing", billingSubstitution);
		json.putOpt("automatic_payment_tracking", automaticPaymentTracking);
		json.putOpt("utm_source", utmSource);
		json.putOpt("user_anonymization", userAnonymizationEnabled);
		return json;
	}

}
