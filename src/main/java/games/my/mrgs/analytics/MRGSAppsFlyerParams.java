package games.my.mrgs.analytics;

import games.my.mrgs.internal.utils.Preconditions;

import games.my.mrgs.utils.MRGSStringUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.MRGSModuleParams;

/**
 * Implements MRGSModuleParams, so it can go in the configs list of MRGService.service. copy() yields
 * an independent instance.
 */
public final class MRGSAppsFlyerParams implements MRGSModuleParams {

	/**
	 * The only final field, set once at construction. The constructor accepts null or empty keys;
	 * only init() rejects them.
	 */
	public final String devKey;
	public String appInviteOneLink;
	public boolean debuggable = false;
	public boolean forwardMetricsEnabled = false;
	public boolean forwardPaymentsEnabled = true;
	public boolean useDeviceIdAsUserId = false;
	public boolean waitForCustomerUserIdEnabled = false;
	public boolean unifiedDeepLinkingEnabled = true;
	public boolean uninstallMeasurementEnabled;
	/**
	 * Zero by default. The setter applies no range check, so any int, including a negative one, is
	 * stored as given.
	 */
	public int waitForTCF = 0;

	/**
	 * Instantiates a new {@link MRGSAppsFlyerParams}.
	 *
	 * @param devKey AppsFlyer dev key
	 */
	public MRGSAppsFlyerParams(final String devKey) {
		this.devKey = devKey;
	}

	/**
	 * Copies field by field. A field added to this class must also be copied here, or copy() drops
	 * it without any error.
	 */
	public MRGSAppsFlyerParams(final MRGSAppsFlyerParams params) {
		this.devKey = params.devKey;
		this.appInviteOneLink = params.appInviteOneLink;
		this.debuggable = params.debuggable;
		this.forwardMetricsEnabled = params.forwardMetricsEnabled;
		this.forwardPaymentsEnabled = params.forwardPaymentsEnabled;
		this.useDeviceIdAsUserId = params.useDeviceIdAsUserId;
		this.waitForCustomerUserIdEnabled = params.waitForCustomerUserIdEnabled;
		this.unifiedDeepLinkingEnabled = params.unifiedDeepLinkingEnabled;
		this.uninstallMeasurementEnabled = params.uninstallMeasurementEnabled;
		this.waitForTCF = params.waitForTCF;
	}

	/**
	 * Instantiates a new {@link MRGSAppsFlyerParams}.
	 *
	 * @param devKey AppsFlyer dev key
	 */
	public static @NonNull MRGSAppsFlyerParams init(@NonNull String devKey) {
		// Checks devKey before construction, which the public constructor does not do.
		Preconditions.checkStringNotEmpty(devKey, "AppsFlyer devKey cannot be null or empty.");
		return new MRGSAppsFlyerParams(devKey);
	}

	@NonNull
	@Override
	public MRGSAppsFlyerParams copy() {
		return new MRGSAppsFlyerParams(this);
	}

	/**
	 * Returns AppsFlyer app invite one link
	 *
	 * @return app invite one link
	 */
	@Nullable
	public String getAppInviteOneLink() {
		return appInviteOneLink;
	}

	/**
	 * Returns AppsFlyer dev key
	 *
	 * @return devKey
	 */
	@NonNull
	public String getDevKey() {
		return devKey;
	}

	/**
	 * Returns whether waiting for the customer user id is enabled
	 *
	 * @return boolean parameter
	 */
	public boolean getWaitForCustomerUserIdEnabled() {
		return waitForCustomerUserIdEnabled;
	}

	/**
	 * Returns the time that AppsFlyer will wait for TCF
	 *
	 * @return wait time
	 */
	public int getWaitForTCF() {
		return waitForTCF;
	}

	/**
	 * Indicates whether the AppsFlyer SDK is debuggable
	 *
	 * @return {@code true} if it is, {@code false} otherwise
	 */
	public boolean isDebuggable() {
		return debuggable;
	}

	/**
	 * Indicates whether forwarding metrics is enabled
	 *
	 * @return {@code true} if it is, {@code false} otherwise
	 */
	public boolean isForwardMetricsEnabled() {
		return forwardMetricsEnabled;
	}

	/**
	 * Indicates whether forwarding payments to AppsFlyer is enabled
	 *
	 * @return {@code true} if it is, {@code false} otherwise
	 */
	public boolean isForwardPaymentsEnabled() {
		return forwardPaymentsEnabled;
	}

	/**
	 * Indicates whether unified deep linking is enabled or not
	 *
	 * @return {@code true} if it is, {@code false} otherwise
	 */
	public boolean isUnifiedDeepLinkingEnabled() {
		return unifiedDeepLinkingEnabled;
	}

	public boolean isUninstallMeasurementEnabled() {
		return uninstallMeasurementEnabled;
	}

	public void setUninstallMeasurementEnabled(boolean enabled) {
		this.uninstallMeasurementEnabled = enabled;
	}

	/**
	 * Sets AppsFlyer app invite one link to current {@link MRGSAppsFlyerParams} with specified value
	 *
	 * @param oneLink The app invite one link
	 */
	public void setAppInviteOneLink(@Nullable String oneLink) {
		this.appInviteOneLink = oneLink;
	}

	/**
	 * Sets whether the AppsFlyer SDK is debuggable or not
	 *
	 * @param debuggable {@code true} if it is, {@code false} otherwise
	 */
	public void setDebuggable(boolean debuggable) {
		this.debuggable = debuggable;
	}

	/**
	 * Sets whether forwarding metrics is enabled or not
	 *
     * @param forwardMetricsEnabled {@code true} if it is, {@code false} otherwise
	 */
	public void setForwardMetricsEnabled(boolean forwardMetricsEnabled) {
		this.forwardMetricsEnabled = forwardMetricsEnabled;
	}

	/**
	 * Sets whether forwarding payments to AppsFlyer is enabled or not
	 *
     * @param forwardPaymentsEnabled {@code true} if it is, {@code false} otherwise
	 */
	public void setForwardPaymentsEnabled(boolean forwardPaymentsEnabled) {
		this.forwardPaymentsEnabled = forwardPaymentsEnabled;
	}

	/**
	 * Sets whether unified deep linking is enabled or not
	 *
	 * @param enabled {@code true} if it is, {@code false} otherwise
	 */
	public void setUnifiedDeepLinkingEnabled(boolean enabled) {
		this.unifiedDeepLinkingEnabled = enabled;
	}

	/**
	 * Sets whether waiting for the customer user id is enabled
	 *
	 * @param enabled {@code true} if it is, {@code false} otherwise. By default {@code false}
	 */
	public void setWaitForCustomerUserIdEnabled(final boolean enabled) {
		waitForCustomerUserIdEnabled = enabled;
	}

	/**
	 * Sets whether the device id is used as user id
	 *
	 * @param useDeviceIdAsUserId {@code true} if it is, {@code false} otherwise
	 */
	public void setUseDeviceIdAsUserId(boolean useDeviceIdAsUserId) {
		this.useDeviceIdAsUserId = useDeviceIdAsUserId;
	}

	/**
	 * Set the time that AppsFlyer will wait for TCF
	 *
	 * @param waitForTCF wait time
	 */
	public void setWaitForTCF(final int waitForTCF) {
		this.waitForTCF = waitForTCF;
	}

	/**
	 * Indicates whether the device id is used as user id
	 *
	 * @return {@code true} if it is, {@code false} otherwise
	 */
	public boolean shouldUseDeviceIdAsUserId() {
		return useDeviceIdAsUserId;
	}

	@NonNull
	@Override
	public String toString() {
		// devKey is masked through MRGSStringUtils.mask. appInviteOneLink is printed as is, as 'null'
		// when unset.
		return "MRGSAppsFlyerParams{"
				+ "devKey='" + MRGSStringUtils.mask(devKey) + '\''
				+ ", appInviteOneLink='" + appInviteOneLink + '\''
				+ ", isDebuggable=" + debuggable
				+ ", isForwardMetricsEnabled=" + forwardMetricsEnabled
				+ ", isForwardPaymentsEnabled=" + forwardPaymentsEnabled
				+ ", useDeviceIdAsUserId=" + useDeviceIdAsUserId
				+ ", waitForCustomerUserIdEnabled=" + waitForCustomerUserIdEnabled
				+ ", unifiedDeepLinkingEnabled=" + unifiedDeepLinkingEnabled
				+ ", waitForTCF=" + waitForTCF
				+ '}';
	}

}
