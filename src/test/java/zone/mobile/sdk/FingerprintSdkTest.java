package zone.mobile.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.DisplayMetrics;

import app.cellular.FingerprintSession;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import spay.payment.DeviceHelper;
import spay.payment.FingerprintSensorList;
import spay.payment.ParameterList;

@RunWith(RobolectricTestRunner.class)
public class FingerprintSdkTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> logged = new ArrayList<>();
    private final SdkListener listener = new SdkListener() {
        @Override
        public void log(String message, int level, int category) {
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
        assertEquals(metrics.widthPixels + "" + metrics.heightPixels, json.get("E").getAsString());
        assertEquals(0, json.get("g").getAsInt());
        // no location permission: the location family gives its defaults
        JsonObject location = json.getAsJsonArray("T").get(0).getAsJsonObject();
        assertEquals("-1", location.get("U").getAsString());
        assertEquals("HoursSince%sInstall", json.get("i").getAsString());
        // parameters that no collector serves give no value
        assertFalse(json.has("f") || json.has("y0") || location.has("Y"));
        assertTrue(logged.toString(), logged.isEmpty());
    }
}
