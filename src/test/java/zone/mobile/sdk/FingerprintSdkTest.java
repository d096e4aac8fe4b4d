/*
 * Two Robolectric tests of the FingerprintSession that FingerprintSdk's sessionProvider gives. A
 * payload is JSON keyed by parameter letters, with location values nested in the first object of
 * the array "T". The first test builds a payload for the full sensor list without any permission
 * and checks sample values, defaults and absent keys. The second builds only the longitude, grants
 * the fine location permission and sets a last known GPS fix, reads the payload, then turns GPS
 * off, denies the permission and reads it again. The listener keeps each log call as
 * "level/category message".
 */
package zone.mobile.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.util.DisplayMetrics;

import app.cellular.FingerprintSession;
import app.cellular.HexDigits;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import spay.payment.DeviceHelper;
import spay.payment.FingerprintSensorList;
import spay.payment.ParameterList;
import zone.bi.mobile.fingerprint.api.ParameterKey;

@RunWith(RobolectricTestRunner.class)
public class FingerprintSdkTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> logged = new ArrayList<>();
    private final SdkListener listener = new SdkListener() {
        @Override
        public void log(String message, int level, int category) {
            // For example, level 3 in category 1 is kept as "3/1 " plus the message.
            logged.add(level + "/" + category + " " + message);
        }

        @Override
        public void record(String message, int level, int category) {
        }
    };

    @Test
    public void sessionBuildsThePayloadOfTheSensorList() {
        FingerprintSdk sdk = new FingerprintSdk(app, new DeviceHelper(app), listener);
        FingerprintSession session = (FingerprintSession) sdk.sessionProvider.getValue();

        JsonObject json = JsonParser.parseString(session.buildPayload(new ParameterList(FingerprintSensorList.sensors)))
                .getAsJsonObject();

        DisplayMetrics metrics = app.getResources().getDisplayMetrics();
        // "E" joins width and height with no separator, so 1080 by 1920 gives "10801920".
        assertEquals(metrics.widthPixels + "" + metrics.heightPixels, json.get("E").getAsString());
        assertEquals(0, json.get("g").getAsInt());
        // no location permission: the location family gives its defaults
        JsonObject location = json.getAsJsonArray("T").get(0).getAsJsonObject();
        // Without location permission, "U" holds its default "-1".
        assertEquals("-1", location.get("U").getAsString());
        // "i" holds this format text exactly as written, with the placeholder unfilled.
        assertEquals("HoursSince%sInstall", json.get("i").getAsString());
        // parameters that no collector serves give no value
        assertFalse(json.has("f") || json.has("y0") || location.has("Y"));
        // The message list appears in the failure message, and building the payload must log
        // nothing.
        assertTrue(logged.toString(), logged.isEmpty());
    }

    @Test
    public void sessionServesCachedLocationWhenGpsIsOff() {
        FingerprintSession session = (FingerprintSession) new FingerprintSdk(app, new DeviceHelper(app), listener)
                .sessionProvider.getValue();
        // The longitude "U" is requested together with its parent "T", the array it is nested in.
        ParameterList longitude = new ParameterList(Arrays.asList(ParameterKey.T, ParameterKey.U));
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The permission is granted before the fix is set, so the first payload reads a real
        // location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(37.5);
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        // The expected text comes from HexDigits.format, so the payload holds 37.5 in that
        // formatted form.
        assertEquals(HexDigits.format(37.5), longitude(session.buildPayload(longitude)));

        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // With GPS off and the permission denied, the session still returns the fix it read
        // before.
        assertEquals(HexDigits.format(37.5), longitude(session.buildPayload(longitude)));
    }

    /**
     * Reads "U" from the first object of the "T" array in a payload.
     */
    private static String longitude(String payload) {
        return JsonParser.parseString(payload).getAsJsonObject().getAsJsonArray("T").get(0).getAsJsonObject()
                .get("U").getAsString();
    }
}
