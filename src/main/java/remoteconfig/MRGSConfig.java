/*
 * Turns a JSON object into immutable config fields, filling in defaults for absent keys. It builds
 * the showcase, IronSourceConfig and adapter sections from their nested objects. The whole input
 * is kept as originalJson, which RemoteConfigStorage writes to disk and later reads back through
 * this same constructor.
 */
package remoteconfig;

import org.json.JSONObject;

public final class MRGSConfig {
    public final String bundleId;
    public final String externId;
    public final long gdprDate;
    public final int gdprVersion;
    public final int platformNum;
    public final String platformTitle;
    public final boolean testProject;
    public final boolean shouldUseLocaleForMyGames;
    public final boolean billingV2Enabled;
    public final boolean afAdRevenueReportingEnabled;
    public final ShowcaseConfig showcaseConfig;
    public final IronSourceConfig ironSourceConfig;
    public final AdapterConfig ironSourceAdapterConfig;
    public final boolean autotrackingDisabled;
    public final boolean enableSendNotificationsLogs;
    public final String originalJson;

    public MRGSConfig(JSONObject obj) {
        bundleId = obj.optString("bundleId");
        externId = obj.optString("externId");
        // When gdprDate or gdprVersion is missing, the fixed default on the line is used instead
        // of 0.
        gdprDate = obj.optLong("gdprDate", 1591736400);
        gdprVersion = obj.optInt("gdprVersion", 1591736400);
        shouldUseLocaleForMyGames = obj.optInt("mygamesLocale") == 1;
        platformNum = obj.optInt("platformNum");
        platformTitle = obj.optString("platformTitle");
        testProject = obj.optBoolean("testProject");
        // billingVersion defaults to 1 when absent, so V2 is enabled only when the value is
        // exactly 2.
        billingV2Enabled = obj.optInt("billingVersion", 1) == 2;
        afAdRevenueReportingEnabled = obj.optBoolean("afAdRevenueReportingEnabled");
        JSONObject showcaseJson = obj.optJSONObject("showcase");
        // Each nested section stays null when its key is missing or is not an object, so readers
        // must null-check showcaseConfig, ironSourceConfig and ironSourceAdapterConfig.
        showcaseConfig = showcaseJson != null ? ShowcaseConfig.fromJson(showcaseJson) : null;
        JSONObject ironSourceJson = obj.optJSONObject("ironsource");
        ironSourceConfig = ironSourceJson != null ? IronSourceConfig.fromJson(ironSourceJson) : null;
        JSONObject ironSourceAdapterJson = obj.optJSONObject("ironsource-adapter");
        ironSourceAdapterConfig = ironSourceAdapterJson != null ? AdapterConfig.fromJson(ironSourceAdapterJson) : null;
        // Unlike mygamesLocale, which must equal 1, these two flags treat any non-zero number as
        // true; for example, 2 disables autotracking.
        autotrackingDisabled = obj.optInt("disableAutotracking") != 0;
        enableSendNotificationsLogs = obj.optInt("enableSendNotificationsLogs") != 0;
        // Serializing obj keeps every key, including keys no field reads, so a config read back
        // from disk carries the same data.
        originalJson = obj.toString();
    }
    public static MRGSConfig fromJson(JSONObject obj) {
        return new MRGSConfig(obj);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public boolean isAfAdRevenueReportingEnabled() {
        return afAdRevenueReportingEnabled;
    }

    public boolean isAutotrackingDisabled() {
        return autotrackingDisabled;
    }

    @Override
    public String toString() {
        return "MRGSConfig{" +
                "bundleId='" + bundleId + '\'' +
                ", externId='" + externId + '\'' +
                ", gdprDate=" + gdprDate +
                ", gdprVersion=" + gdprVersion +
                ", shouldUseLocaleForMyGames=" + shouldUseLocaleForMyGames +
                ", platformNum=" + platformNum +
                ", platformTitle='" + platformTitle + '\'' +
                ", isTestProject=" + testProject +
                ", afAdRevenueReportingEnabled=" + afAdRevenueReportingEnabled +
                ", originalJson='" + originalJson + '\'' +
                ", showcaseConfig=" + showcaseConfig +
                ", ironSourceConfig=" + ironSourceConfig +
                ", ironSourceAdapterConfig=" + ironSourceAdapterConfig +
                ", autotrackingDisabled=" + autotrackingDisabled +
                ", enableSendNotificationsLogs=" + enableSendNotificationsLogs +
                '}';
    }
}
