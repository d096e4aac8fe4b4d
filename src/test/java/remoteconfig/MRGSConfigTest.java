/*
 * Robolectric tests of MRGSConfig.fromJson, run under Robolectric for its working org.json
 * implementation. The first test feeds a full answer and checks the flags and the ironsource
 * section. It also checks that getOriginalJson, read back, gives the same values and keeps keys
 * the parser does not know. The second test feeds almost nothing and checks the values that
 * missing keys fall back to.
 */
package remoteconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The "config" answer of the server as the remote config reads it. */
@RunWith(RobolectricTestRunner.class)
public class MRGSConfigTest {

    @Test
    public void readsFlagsAndSectionsAndKeepsUnknownKeysForStorage() throws Exception {
        // billingVersion 2, mygamesLocale 1 and disableAutotracking 5 each turn their flag on.
        // futureKey is unknown to the parser, and the segments array holds the string "broken"
        // between two objects.
        JSONObject answer = new JSONObject("{"
                + "\"bundleId\":\"heroes.of.war\",\"billingVersion\":2,\"mygamesLocale\":1,"
                + "\"disableAutotracking\":5,\"futureKey\":\"kept\","
                + "\"ironsource\":{\"segmentsEnabled\":1,\"segments\":["
                + "{\"name\":\"whales\",\"minRevenue\":10},\"broken\",{\"name\":\"fish\",\"minRevenue\":0,\"maxRevenue\":1}]}}");

        MRGSConfig config = MRGSConfig.fromJson(answer);

        assertEquals("heroes.of.war", config.bundleId);
        // billingVersion 2 gives true here, while 3 in the next test gives false, so the version
        // must equal 2 and higher values do not count.
        assertTrue(config.billingV2Enabled);
        // mygamesLocale 1 gives true here, while 2 in the next test gives false.
        assertTrue(config.shouldUseLocaleForMyGames);
        assertTrue(config.isAutotrackingDisabled());
        // The answer has no showcase key, so that section stays null.
        assertNull(config.showcaseConfig);
        assertNotNull(config.ironSourceConfig);
        assertTrue(config.ironSourceConfig.segmentsEnabled);
        // The entry that is no object is skipped, the others load; a missing maxRevenue is unbounded.
        assertEquals(2, config.ironSourceConfig.segments.size());
        // The whales entry gives no maxRevenue, so it gets Double.MAX_VALUE, compared with a delta
        // of 0 for an exact match.
        assertEquals(Double.MAX_VALUE, config.ironSourceConfig.segments.get(0).maxRevenue, 0);

        // Storage writes originalJson back: a reload gives the same values and keeps unparsed keys.
        MRGSConfig reloaded = MRGSConfig.fromJson(new JSONObject(config.getOriginalJson()));
        assertEquals("kept", new JSONObject(reloaded.getOriginalJson()).getString("futureKey"));
        assertEquals(2, reloaded.ironSourceConfig.segments.size());
    }

    @Test
    public void missingKeysGiveTheDocumentedDefaults() throws Exception {
        // Only two keys are given, and both hold values that turn their flags off.
        MRGSConfig config = MRGSConfig.fromJson(new JSONObject("{\"billingVersion\":3,\"mygamesLocale\":2}"));

        assertFalse(config.billingV2Enabled);
        assertFalse(config.shouldUseLocaleForMyGames);
        assertFalse(config.isAutotrackingDisabled());
        // With no gdpr date in the answer, the config keeps this fixed default.
        assertEquals(1591736400L, config.gdprDate);
        // With no ironsource key, the section is null rather than an empty object.
        assertNull(config.ironSourceConfig);
    }
}
