/*
 * Round-trips MRGServiceParams through toJson and from. Checks which settings keep their values,
 * that toString leaves the secret out while showing the app id, that automatic payment tracking is
 * on when the JSON omits it, and which bad inputs are refused and by which exception.
 */
package games.my.mrgs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The service parameters that start the SDK, as the settings keep them. */
@RunWith(RobolectricTestRunner.class)
public class MRGServiceParamsTest {

    @Test
    public void paramsSurviveTheirJsonFormAndNeverPrintTheSecret() throws Exception {
        MRGServiceParams params = MRGServiceParams.init("1234", "secretvalue", MRGSPlatform.ANDROID);
        params.setCrashReportEnabled(true);

        // Going through from(toJson()) and then toJson again checks both directions of the
        // conversion at once.
        MRGServiceParams restored = MRGServiceParams.from(params.toJson());

        JSONObject json = restored.toJson();
        assertEquals("1234", json.getString("app_id"));
        assertEquals("secretvalue", json.getString("app_secret"));
        assertEquals("Android", json.getString("platform"));
        assertTrue(json.getBoolean("is_crash_report_enabled"));
        // The secret survives in JSON but must not appear in the text form.
        assertFalse(restored.toString().contains("secretvalue"));
        assertTrue(restored.toString().contains("appId='1234'"));
    }

    @Test
    public void pushSettingsSurviveTheirJsonFormAndPaymentTrackingDefaultsToOn() throws Exception {
        MRGServiceParams params = MRGServiceParams.init("1234", "secretvalue", MRGSPlatform.ANDROID);
        params.setDeferredPushStart(true);
        params.setClearNotificationTrayEnabled(false);

        MRGServiceParams restored = MRGServiceParams.from(params.toJson());

        assertTrue(restored.isDeferredPushStart());
        assertFalse(restored.isClearNotificationTrayEnabled());
        // A JSON object with only app_id, app_secret and platform yields automatic payment
        // tracking turned on.
        assertTrue(MRGServiceParams.from(
                new JSONObject("{\"app_id\":\"1234\",\"app_secret\":\"s\",\"platform\":\"Android\"}"))
                .isAutomaticPaymentTracking());
    }

    @Test
    public void incompleteSettingsAreRejected() throws Exception {
        try {
            // An empty secret is refused by init with IllegalArgumentException.
            MRGServiceParams.init("1234", "", MRGSPlatform.ANDROID);
            fail("empty secret accepted");
        } catch (IllegalArgumentException expected) {
        }
        try {
            // A platform string that from cannot map is refused with JSONException instead.
            MRGServiceParams.from(new JSONObject("{\"app_id\":\"1234\",\"app_secret\":\"s\",\"platform\":\"nowhere\"}"));
            fail("unknown platform accepted");
        } catch (JSONException expected) {
        }
    }
}
