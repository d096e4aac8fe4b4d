/*
 * Builds backend URLs from a host chosen at runtime. There are two host paths: getHost feeds the
 * scheme-and-host URLs (OAuth, country, compliance and base URLs), while getResolvedHost feeds
 * getBaseApiUrl for the api/{app_id}/ endpoints. While customHost is empty, both paths ask
 * HostProvider. Once setHost stores a custom host, they use customHost and the derived
 * defaultHost, and the provider is disabled. useHttps picks the scheme on both paths.
 */
package games.my.mrgs.internal;

import android.util.Log;

import games.my.mrgs.internal.api.HostProvider;

public final class DefaultApiUrls implements ApiUrls {
    public static final String DEFAULT_HOST = "backend.service.example";

    /**
     * Empty means no custom host; setHost stores the host without its scheme and with a trailing
     * slash.
     */
    public String customHost = "";
    /**
     * Host used by getBaseApiUrl once a custom host is set; it is reset to DEFAULT_HOST when
     * setHost receives null.
     */
    public String defaultHost = DEFAULT_HOST;
    public String pathSuffix = "";

    /**
     * Read only by getSchemeAndHost and getHttpsHostUrl; getScheme uses its own literals.
     */
    public String httpPrefix = "http://";
    public String httpsPrefix = "https://";
    public String countryPath = "country2";
    public String alternateHost = "";

    public boolean useHttps = true;

    @Override
    public String getApiBaseUrl() {
        return getSchemeAndHost() + getPathSuffix();
    }

    @Override
    public String getComplianceUrl(String appId) {
        return getSchemeAndHost() + "pub/projectComplianceInfo.php" + "?appId=" + appId;
    }

    @Override
    public String getAlternateBaseUrl() {
        return getHttpsHostUrl() + getAlternateHost();
    }

    @Override
    public String getCountryUrl() {
        return getSchemeAndHost() + getCountryPath();
    }

    @Override
    public String getSecondaryBaseUrl() {
        return getHttpsHostUrl() + getPathSuffix();
    }

    @Override
    public String getMetricsUrl(String appId) {
        return (getBaseApiUrl() + "api/{app_id}/event/metrics/add/").replace("{app_id}", appId);
    }

    @Override
    public String getEmailCheckUrl(String appId) {
        return (getBaseApiUrl() + "api/{app_id}/email/check/").replace("{app_id}", appId);
    }

    @Override
    public String getConfigUrl(String appId) {
        return (getBaseApiUrl() + "api/{app_id}/config").replace("{app_id}", appId);
    }

    /**
     * True when customHost is empty, which is the state in which HostProvider supplies both hosts.
     */
    @Override
    public boolean isCustomHost() {
        return "".equals(customHost);
    }

    /**
     * Returns customHost when it is set; otherwise it returns the provider's current host with a
     * trailing slash added if missing.
     */
    @Override
    public String getHost() {
        if (!isCustomHost()) {
            return customHost;
        }

        HostProvider hostProvider = HostProvider.getInstance();
        String currentHost = hostProvider.getCurrentHost();
        if (!currentHost.endsWith("/")) {
            currentHost += "/";
        }
        return currentHost;
    }

    @Override
    public String getOAuthTokenUrl() {
        return getSchemeAndHost() + "oauth/token/";
    }

    @Override
    public String getPaymentsUrl(String appId) {
        return (getBaseApiUrl() + "api/{app_id}/payments/android/add").replace("{app_id}", appId);
    }

    /**
     * A null path becomes empty. Runs of slashes are collapsed before the base URL is prepended,
     * so the scheme's "//" survives. Example: path "/events//add" gives
     * "api/{app_id}//events//add", which collapses to "api/{app_id}/events/add".
     */
    @Override
    public String getApiUrl(String appId, String path) {
        path = path != null ? path : "";
        String apiPath = ("api/{app_id}/" + path).replaceAll("/+", "/");
        return (getBaseApiUrl() + apiPath).replace("{app_id}", appId);
    }

    @Override
    public String getEmailCreateUrl(String appId) {
        return (getBaseApiUrl() + "api/{app_id}/email/create/").replace("{app_id}", appId);
    }

    /**
     * Joins the scheme, the resolved host with its trailing slash removed, and a single slash, so
     * endpoint paths append without doubled slashes.
     */
    public final String getBaseApiUrl() {
        String scheme = getScheme();
        String host = getResolvedHost();
        return scheme + host + "/";
    }

    public final String getScheme() {
        return useHttps ? "https://" : "http://";
    }

    public String getResolvedHost() {
        String resolvedHost = isCustomHost()
                ? HostProvider.getInstance().getApiHost()
                : defaultHost;

        // Strips one trailing slash; "host.example/" becomes "host.example".
        if (resolvedHost.endsWith("/")) {
            return resolvedHost.substring(0, resolvedHost.length() - 1);
        }
        return resolvedHost;
    }

    public String getAlternateHost() {
        return alternateHost;
    }

    public String getCountryPath() {
        return countryPath;
    }

    public String getSchemeAndHost() {
        return (useHttps ? getHttpsPrefix() : getHttpPrefix()) + getHost();
    }

    public String getPathSuffix() {
        return pathSuffix;
    }

    public String getHttpsHostUrl() {
        return getHttpsPrefix() + getHost();
    }

    public String getHttpPrefix() {
        return httpPrefix;
    }

    public String getHttpsPrefix() {
        return httpsPrefix;
    }

    /**
     * Accepts a host with or without an http or https scheme, and the prefix sets useHttps. Null
     * restores the default host and HTTPS.
     */
    public void setHost(String host) {
        Log.d("MRGService", "#setHost: " + host);

        // getHost() is never null, so a null argument never matches and reaches the reset branch
        // below.
        if (getHost().equals(host)) {
            Log.d("MRGService", "setting host was skipped, cause: there's no changes");
            return;
        }

        if (host == null) {
            Log.d("MRGService", "reset to default host");
            customHost = "";
            defaultHost = DEFAULT_HOST;
            useHttps = true;
            return;
        }

        StringBuilder sb = new StringBuilder(host);
        if (host.startsWith("https://")) {
            sb.delete(0, 8);
            useHttps = true;
        } else if (host.startsWith("http://")) {
            sb.delete(0, 7);
            useHttps = false;
        }

        customHost = sb.toString();
        if (!customHost.endsWith("/")) {
            customHost += "/";
        }

        Log.d("MRGService", "custom host was setup " + customHost);

        // The API host is derived by appending "-api" to the first domain label
        int firstDot = customHost.indexOf('.');
        int lastDot = customHost.lastIndexOf('.');
        defaultHost = firstDot == -1 || firstDot == lastDot
                ? sb.toString()
                : sb.insert(firstDot, "-api").toString();

        Log.d("MRGService", "custom host was setup " + defaultHost);

        // customHost is now non-empty, so this branch runs and HostProvider stops supplying hosts.
        if (!this.isCustomHost()) {
            Log.d("MRGService", "Disable host provider, cause: used custom host.");
            HostProvider.getInstance().setEnabled(false);
        }
    }
}
