/*
 * Immutable snapshot of the remote settings object. The private constructor reads each key once
 * with lenient opt* lookups, so missing or mistyped keys fall back to defaults instead of
 * throwing. The showcase, IronSource and IronSource adapter sections are built only when their key
 * holds a JSON object. Flags use different encodings: some need the integer 1, some need a JSON
 * boolean, one is set by any non-zero integer, and billing needs exactly 2. The full input is also
 * kept as a string for logging and callers that need the raw form.
 */
package games.my.mrgs.internal.config;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

public final class MRGSConfig {

    private static final String J_BUNDLE_ID = "bundleId";
    private static final String J_EXTERN_ID = "externId";
    private static final String J_BILLING_VERSION = "billingVersion";
    private static final String J_GDPR_DATE = "gdprDate";
    private static final String J_GDPR_VERSION = "gdprVersion";
    private static final String J_MY_GAMES_LOCALE = "mygamesLocale";
    private static final String J_PLATFORM_NUM = "platformNum";
    private static final String J_PLATFORM_TITLE = "platformTitle";
    private static final String J_TEST_PROJECT = "testProject";
    private static final String J_AF_AD_REVENUE_REPORTING_ENABLED = "afAdRevenueReportingEnabled";
    private static final String J_SHOWCASE = "showcase";
    private static final String J_IRON_SOURCE = "ironsource";
    private static final String J_IRON_SOURCE_ADAPTER = "ironsource-adapter";
    private static final String J_DISABLE_AUTO_TRACKING = "disableAutotracking";

    /**
     * Default billing version when the key is missing; since it is not 2, a missing key means new
     * billing is unavailable.
     */
    static final int DEFAULT_BILLING_CODE_BASE = 1;
    /**
     * Used when gdprDate is missing; the version default below has the same value but is an int.
     */
    static final long DEFAULT_GDPR_DATE = 1591736400L;
    static final int DEFAULT_GDPR_VERSION = 1591736400;

    private final String bundleId;
    private final String externId;
    private final boolean isNewBillingAvailable;
    private final long gdprDate;
    private final int gdprVersion;
    private final boolean shouldUseLocaleForMyGames;
    private final int platformNum;
    private final String platformTitle;
    private final boolean isTestProject;
    private final boolean isAfAdRevenueReportingEnabled;
    /**
     * String form of the whole input JSON, taken after all fields are read.
     */
    private final String originalJson;
    @Nullable
    private final ShowcaseConfig showcaseConfig;
    @Nullable
    private final IronSourceConfig ironSourceConfig;
    @Nullable
    private final IronSourceAdapterConfig ironSourceAdapterConfig;
    private final boolean autotrackingDisabled;

    private MRGSConfig(@NonNull JSONObject json) {
        this.bundleId = json.optString(J_BUNDLE_ID);
        this.externId = json.optString(J_EXTERN_ID);
        // optLong and optInt fall back to the defaults only when the key is missing or cannot be
        // read as a number.
        this.gdprDate = json.optLong(J_GDPR_DATE, DEFAULT_GDPR_DATE);
        this.gdprVersion = json.optInt(J_GDPR_VERSION, DEFAULT_GDPR_VERSION);
        // Only the integer 1 turns this on; a missing key reads as 0.
        this.shouldUseLocaleForMyGames = json.optInt(J_MY_GAMES_LOCALE) == 1;
        this.platformNum = json.optInt(J_PLATFORM_NUM);
        this.platformTitle = json.optString(J_PLATFORM_TITLE);
        // optBoolean accepts true or the string "true"; a missing key gives false.
        this.isTestProject = json.optBoolean(J_TEST_PROJECT);
        // Only billingVersion 2 enables new billing: a missing key gives 1, which is false, and 3
        // is false as well.
        this.isNewBillingAvailable = json.optInt(J_BILLING_VERSION, DEFAULT_BILLING_CODE_BASE) == 2;
        this.isAfAdRevenueReportingEnabled = json.optBoolean(J_AF_AD_REVENUE_REPORTING_ENABLED);
        // Each nested section is null unless its key maps to a JSON object, so callers must
        // null-check the matching getter.
        JSONObject showcaseJson = json.optJSONObject(J_SHOWCASE);
        this.showcaseConfig = showcaseJson != null ? ShowcaseConfig.from(showcaseJson) : null;
        JSONObject ironSourceJson = json.optJSONObject(J_IRON_SOURCE);
        this.ironSourceConfig = ironSourceJson != null ? IronSourceConfig.from(ironSourceJson) : null;
        JSONObject ironSourceAdapterJson = json.optJSONObject(J_IRON_SOURCE_ADAPTER);
        this.ironSourceAdapterConfig =
                ironSourceAdapterJson != null ? IronSourceAdapterConfig.from(ironSourceAdapterJson) : null;
        // Unlike the ==1 flags, any non-zero value counts here: 2 disables auto tracking, while
        // mygamesLocale set to 2 would leave locale use off.
        this.autotrackingDisabled = json.optInt(J_DISABLE_AUTO_TRACKING) != 0;
        // The snapshot is taken from the input object, so getOriginalJson and toString show the
        // raw keys, including any this class ignores.
        this.originalJson = json.toString();
    }

    @NonNull
    public static MRGSConfig from(@NonNull JSONObject json) {
        return new MRGSConfig(json);
    }

    public String getBundleId() {
        return bundleId;
    }

    public String getExternId() {
        return externId;
    }

    public long getGdprDate() {
        return gdprDate;
    }

    public int getGdprVersion() {
        return gdprVersion;
    }

    @Nullable
    public IronSourceAdapterConfig getIronSourceAdapterConfig() {
        return ironSourceAdapterConfig;
    }

    @Nullable
    public IronSourceConfig getIronSourceConfig() {
        return ironSourceConfig;
    }

    @NonNull
    public String getOriginalJson() {
        return originalJson;
    }

    public int getPlatformNum() {
        return platformNum;
    }

    public String getPlatformTitle() {
        return platformTitle;
    }

    @Nullable
    public ShowcaseConfig getShowcaseConfig() {
        return showcaseConfig;
    }

    public boolean isAfAdRevenueReportingEnabled() {
        return isAfAdRevenueReportingEnabled;
    }

    public boolean isAutoTrackingDisabled() {
        return autotrackingDisabled;
    }

    public boolean isNewBillingAvailable() {
        return isNewBillingAvailable;
    }

    public boolean isTestProject() {
        return isTestProject;
    }

    public boolean shouldUseLocaleForMyGames() {
        return shouldUseLocaleForMyGames;
    }

    @NonNull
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
               ", isTestProject=" + isTestProject +
               ", afAdRevenueReportingEnabled=" + isAfAdRevenueReportingEnabled +
               ", originalJson='" + originalJson + '\'' +
               ", showcaseConfig=" + showcaseConfig +
               ", ironSourceConfig=" + ironSourceConfig +
               ", ironSourceAdapterConfig=" + ironSourceAdapterConfig +
               ", autotrackingDisabled=" + autotrackingDisabled +
               '}';
    }
}
