package games.my.mrgs.analytics;

import androidx.annotation.NonNull;

import games.my.mrgs.analytics.internal.MRGSAnalyticsImpl;

import java.util.Map;

/**
 * Abstract analytics entry point. getInstance returns an MRGSAnalyticsImpl unless instance was
 * already assigned.
 */
public abstract class MRGSAnalytics {

	public static volatile MRGSAnalytics instance;

	/**
	 * Returns instance of {@link MRGSAnalytics}
	 *
	 * @return {@link MRGSAnalytics}
	 */
	@NonNull
	public static MRGSAnalytics getInstance() {
		// Double-checked locking: one volatile read on the fast path, then a second check under
		// the class lock so only one instance is created.
		MRGSAnalytics localInstance = instance;
		if (localInstance == null) {
			synchronized (MRGSAnalytics.class) {
				localInstance = instance;
				if (localInstance == null) {
					instance = localInstance = new MRGSAnalyticsImpl();
				}
			}
		}
		return localInstance;
	}

	/**
	 * Retrieves {@link MRGSAppsFlyer} module instance.
	 *
	 * @return {@link MRGSAppsFlyer}
	 */
	@NonNull
	public abstract MRGSAppsFlyer getAppsFlyer();

	/**
	 * Sends analytics events with given {@code eventType} and optional {@code params}.
	 *
	 * @param eventType The type of the event.
	 * @param params The key-value pairs of event params.
	 */
	public abstract void sendEvent(@NonNull String eventType,
	                               Map<String, Object> params);

}
