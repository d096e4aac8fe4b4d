/*
 * Contract for building backend URLs: base URLs, per-app endpoint URLs keyed by an app id, and
 * OAuth, country and compliance URLs, plus the current host and whether a custom one is in use.
 */
package games.my.mrgs.internal;

public interface ApiUrls {
    String getApiBaseUrl();
    String getAlternateBaseUrl();
    String getSecondaryBaseUrl();
    String getApiUrl(String appId, String path);
    String getConfigUrl(String appId);
    String getEmailCheckUrl(String appId);
    String getEmailCreateUrl(String appId);
    String getMetricsUrl(String appId);
    String getOAuthTokenUrl();
    String getPaymentsUrl(String appId);
    String getCountryUrl();
    String getComplianceUrl(String appId);
    String getHost();
    boolean isCustomHost();
}
