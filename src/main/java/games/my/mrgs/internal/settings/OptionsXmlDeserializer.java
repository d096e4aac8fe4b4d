/*
 * Builds MRGServiceParams from the Options section of the config. deserialize collects each child
 * element's trimmed text into a map from name to text, then parseDate removes every key it knows
 * and applies it with a default when it is absent. The platform key is required, and a missing or
 * unmatched one throws. Any keys left in the map afterwards are reported as unknown parameters,
 * yet the params are still returned. The appId and appSecret given to the constructor are passed
 * straight to MRGServiceParams.init.
 */
package games.my.mrgs.internal.settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.VisibleForTesting;

import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSPlatform;
import games.my.mrgs.MRGServiceParams;
import torberel.ComplianceController;
import games.my.mrgs.utils.MRGSStringUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class OptionsXmlDeserializer extends XmlDeserializer<MRGServiceParams> {

    private static final String CONFIG_TAG_OPTIONS = "Options";
    /**
     * Child tag names in the Options section; each is looked up in the collected map and removed
     * from it.
     */
    private static final String J_AUTOMATIC_PAYMENT_TRACKING = "automaticPaymentTracking";
    private static final String J_BILLING_SUBSTITUTION = "billingSubstitution";
    private static final String J_BILLING_VERSION_AT_FIRST_RUN = "billingVersionAtFirstRun";
    private static final String J_CRASH_REPORTS = "crashReports";
    private static final String J_CLEAR_NOTIFICATION_TRAY_ENABLED = "clearNotificationTray";
    private static final String J_DEBUG = "debug";
    private static final String J_DEFERRED_PUSH_START = "deferredPushStart";
    private static final String J_PLATFORM = "platform";
    private static final String J_PUSH_ICON = "pushIcon";
    private static final String J_PUSH_LARGE_ICON = "pushLargeIcon";
    private static final String J_TEST_DEVICE = "testDevice";
    private static final String J_USER_ANONYMIZATION = "userAnonymization";
    private static final String J_UTM_SOURCE = "utmSource";

    private final String appId;
    private final String appSecret;

    @VisibleForTesting
    public OptionsXmlDeserializer(@NonNull String appId, @NonNull String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
    }

    @NonNull
    public static OptionsXmlDeserializer newInstance(@NonNull String appId, @NonNull String appSecret) {
        return new OptionsXmlDeserializer(appId, appSecret);
    }

    @Override
    public MRGServiceParams deserialize(@NonNull XmlPullParser parser)
            throws IOException, XmlPullParserException {
        Map<String, String> result = new HashMap<>();

        parser.require(XmlPullParser.START_TAG, null, CONFIG_TAG_OPTIONS);
        // readString leaves the parser on each child's end tag, so the first end tag seen here is
        // the Options one.
        while (parser.next() != XmlPullParser.END_TAG
                && !CONFIG_TAG_OPTIONS.equals(parser.getName())
                && parser.getEventType() != XmlPullParser.END_DOCUMENT) {
            if (parser.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name = parser.getName();
            // A repeated tag keeps its last text; an empty element gives "".
            result.put(name, readString(parser, name));
        }
        parser.require(XmlPullParser.END_TAG, null, CONFIG_TAG_OPTIONS);

        // parseDate removes every key it understands from result, so only unknown names remain
        // afterwards.
        MRGServiceParams params = parseDate(result);

        // report unknown params
        if (!result.isEmpty()) {
            String message = "unknown \"" + CONFIG_TAG_OPTIONS + "\" params: " + result.toString();
            ComplianceController.getInstance().addSdkProblem("MRGService.xml", message);
            MRGSLog.warning("MRGService.xml " + message);
        }

        return params;
    }

    @NonNull
    private MRGServiceParams parseDate(@NonNull Map<String, String> data) {
        String platformName = data.remove(J_PLATFORM);
        MRGSPlatform platform = readPlatform(platformName);

        // platform from MRGService.xml is required
        if (platform == null) {
            String errorMessage = "Couldn't read \"" + J_PLATFORM + "\": " + platformName
                    + " from \"" + CONFIG_TAG_OPTIONS + "\" section of MRGService.xml config";
            throw new IllegalArgumentException(errorMessage);
        }

        MRGServiceParams parameters = MRGServiceParams.init(appId, appSecret, platform);

        // A present value goes through Boolean.parseBoolean, so any text other than "true" in any
        // case gives false even where the default is true:
        // <clearNotificationTray>yes</clearNotificationTray> gives false, while an absent tag
        // gives true.
        parameters.setDebuggable(readBoolean(data.remove(J_DEBUG), false));
        parameters.setTestDevice(readBoolean(data.remove(J_TEST_DEVICE), false));
        parameters.setCrashReportEnabled(readBoolean(data.remove(J_CRASH_REPORTS), false));
        parameters.setPushIcon(data.remove(J_PUSH_ICON));
        parameters.setPushIconLarge(data.remove(J_PUSH_LARGE_ICON));
        parameters.setDeferredPushStart(readBoolean(data.remove(J_DEFERRED_PUSH_START), false));
        parameters.setClearNotificationTrayEnabled(readBoolean(data.remove(J_CLEAR_NOTIFICATION_TRAY_ENABLED), true));

        parameters.setBillingSubstitution(data.remove(J_BILLING_SUBSTITUTION));
        parameters.setUserAnonymizationEnabled(readBoolean(data.remove(J_USER_ANONYMIZATION), false));
        parameters.setUtmSource(data.remove(J_UTM_SOURCE));

        parameters.setAutomaticPaymentTracking(readBoolean(data.remove(J_AUTOMATIC_PAYMENT_TRACKING), true));
        // Text that is not an integer, such as "1.5", is logged and gives 1.
        parameters.setBillingVersionAtFirstRun(readInt(data.remove(J_BILLING_VERSION_AT_FIRST_RUN), 1));
        return parameters;
    }

    @Nullable
    private MRGSPlatform readPlatform(@Nullable String platform) {
        if (MRGSStringUtils.isNotEmpty(platform)) {
            for (MRGSPlatform p : MRGSPlatform.values()) {
                if (p.platformName.equalsIgnoreCase(platform)) {
                    return p;
                }
            }
        }
        return null;
    }
}
