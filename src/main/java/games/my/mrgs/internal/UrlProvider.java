/*
 * Contract for building the SDK's service URLs. Token-taking methods insert the given id into
 * per-app API paths, and isDefaultHost reports whether the built-in host is in use.
 */
package games.my.mrgs.internal;

public interface UrlProvider {
    boolean isDefaultHost();

    String getScheme();

    String getHost();

    String getBaseUrl();

    String getRootApiUrl();

    String getOAuthTokenUrl();

    String getGdprUrl();

    String getCountryUrl();

    String getApiEndpoint();

    String getEmailCreateUrl(String token);

    String getEmailCheckUrl(String token);

    String getConfigUrl(String token);

    String getPaymentUrl(String token);

    String getMetricsUrl(String token);

    String getComplianceInfoUrl(String projectId);

    String getCustomApiUrl(String token, String uri);
}
