/*
 * Builds every SDK endpoint URL from a scheme, a host and fixed paths. While the host field holds
 * its default value, the host and API host come from the HostProvider singleton. Otherwise the
 * fields set by setHost are used. setHost normalises a custom address, derives an API host from
 * it, and stops or restarts HostProvider to match.
 */
package games.my.mrgs.internal;

import games.my.mrgs.utils.MRGSStringUtils;

import android.util.Log;

import games.my.mrgs.internal.api.HostProvider;

/**
 * The implementation of UrlProvider for production use.
 */
public final class DefaultUrlProvider implements UrlProvider {

    /**
     * After setHost this always ends with "/", so paths are appended without a separator. The
     * default value is the marker isDefaultHost checks.
     */
    public String host = "sdk.example/";
    public String apiHost = "sdk-api.example";
    /**
     * Only getScheme reads this. getHttpsHost, and so the root API and GDPR URLs, always use
     * https.
     */
    public boolean useHttps = true;

    @Override
    public boolean isDefaultHost() {
        return "sdk.example/".equals(host);
    }

    @Override
    public String getScheme() {
        return useHttps ? "https://" : "http://";
    }

    @Override
    public String getHost() {
        if (!isDefaultHost()) {
            return host;
        } else {
            final String currentHost = HostProvider.getInstance().getCurrentHost();
            // Appends a slash if needed so the provider's host can be joined to paths the same way
            // as a custom host.
            return currentHost.endsWith("/") ? currentHost : currentHost + "/";
        }
    }

    @Override
    public String getBaseUrl() {
        return getScheme() + getHost();
    }

    @Override
    public String getRootApiUrl() {
        return getHttpsHost() + getApiPath();
    }

    @Override
    public String getOAuthTokenUrl() {
        return getBaseUrl() + "oauth/token/";
    }

    @Override
    public String getGdprUrl() {
        return getHttpsHost() + getGdprPath();
    }

    @Override
    public String getCountryUrl() {
        return getBaseUrl() + getCountryPath();
    }

    @Override
    public String getApiEndpoint() {
        return getBaseUrl() + getApiPath();
    }

    @Override
    public String getEmailCreateUrl(final String token) {
        // Every "{app_id}" occurrence is replaced with the token. With token "abc" this gives the
        // API base followed by "api/abc/email/create/".
        return (getApiBaseUrl() + "api/{app_id}/email/create/").replace("{app_id}", token);
    }

    @Override
    public String getEmailCheckUrl(final String token) {
        return (getApiBaseUrl() + "api/{app_id}/email/check/").replace("{app_id}", token);
    }

    @Override
    public String getConfigUrl(final String token) {
        return (getApiBaseUrl() + "api/{app_id}/config").replace("{app_id}", token);
    }

    @Override
    public String getPaymentUrl(final String token) {
        return (getApiBaseUrl() + "api/{app_id}/payments/android/add").replace("{app_id}", token);
    }

    @Override
    public String getMetricsUrl(final String token) {
        return (getApiBaseUrl() + "api/{app_id}/event/metrics/add/").replace("{app_id}", token);
    }

    @Override
    public String getComplianceInfoUrl(String projectId) {
        String params = "?appId=" + projectId;
        return getBaseUrl() + "pub/projectComplianceInfo.php" + params;
    }

    @Override
    public String getCustomApiUrl(final String token, String uri) {
        uri = uri == null ? "" : uri;
        // Runs of slashes are collapsed before the base URL is prepended, so the scheme's "//" is
        // kept. For example, uri "/config//x" becomes "api/{app_id}/config/x".
        return (getApiBaseUrl() + ("api/{app_id}/" + uri).replaceAll("/+", "/")).replace("{app_id}", token);
    }

    public String getGdprPath() {
        return "pub/gdpr.php";
    }

    public String getCountryPath() {
        return "country2";
    }

    public String getApiPath() {
        return "pub/api.php";
    }

    public String getHttpsHost() {
        return "https://" + getHost();
    }

    public final String getApiBaseUrl() {
        return getScheme() + getApiHostName() + "/";
    }

    public String getApiHostName() {
        final String result;
        if (isDefaultHost()) {
            result = HostProvider.getInstance().getApiHost();
        } else {
            result = apiHost;
        }
        // Drops one trailing slash because getApiBaseUrl adds its own.
        return result.endsWith("/") ? result.substring(0, result.length() - 1) : result;
    }

    public void setHost(String hostStr) {
        Log.d("MRGService", "#setHost: " + hostStr);

        // Compares against the effective host, which may come from HostProvider, so setting the
        // host that is already in use changes nothing.
        if (getHost().equals(hostStr)) {
            Log.d("MRGService", "setting host was skipped, cause: there's no changes");
            return;
        }

        if (MRGSStringUtils.isEmpty(hostStr)) {
            Log.d("MRGService", "reset to default host");
            host = "sdk.example/";
            apiHost = "sdk-api.example";
            HostProvider.getInstance().start();
        } else {
            StringBuilder custom = new StringBuilder(hostStr);
            if (hostStr.startsWith("https://")) {
                custom.delete(0, 8);
            } else if (hostStr.startsWith("http://")) {
                custom.delete(0, 7);
            }
            host = custom.toString();
            if (!host.endsWith("/")) {
                host = host + "/";
            }
            Log.d("MRGService", "custom host was setup " + host);

            int first = host.indexOf('.');
            int last = host.lastIndexOf('.');
            apiHost = first != -1 && first != last ? custom.insert(first, "-api").toString() : custom.toString();
            Log.d("MRGService", "custom host was setup " + apiHost);

            // A custom value equal to the default host leaves HostProvider running.
            if (!isDefaultHost()) {
                Log.d("MRGService", "Disable host provider, cause: used custom host.");
                HostProvider.getInstance().stop();
            }
        }
    }
}
