/*
 * Declares what the library group needs from an attribution backend: setting a customer user id,
 * reading a non-null id string, reporting ad revenue with optional extra properties, and sending
 * metric events.
 */
package games.my.mrgs.internal.appsflyer;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.util.Map;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public interface AppsFlyerProvider {

    void setCustomerUserId(@NonNull String userId);

    @NonNull
    String getAppsFlyerId();

    void logAdRevenue(@NonNull String mediationNetwork,
                      @NonNull String revenueExtCode,
                      @NonNull String adType,
                      double adRevenue,
                      @Nullable Map<String, String> additionalProperties);

    /**
     * Metric events come in two forms, keyed by an int or by a String, each with the same
     * platform, player and session numbers.
     */
    void dispatchMetricEvent(int event, int platformNum, int playerId, int sessionId);

    void dispatchMetricEvent(String event, int platformNum, int playerId, int sessionId);
}
