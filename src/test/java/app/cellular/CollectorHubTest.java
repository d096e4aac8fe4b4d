/*
 * Tests that the collector hub builds a JSON payload with one entry per requested parameter key,
 * reading values from Robolectric-shadowed telephony, display and location services, and that
 * values it cannot read come out as "-1". A helper builds a fresh hub for each call from a key
 * list, a cache store and a logger whose sink copies every logged line into a list, so a test can
 * check both the payload and what was logged. Further tests cover the cache lifetime of location
 * values, the phone-state monitor's listen thread and the circular dependency message.
 */
package app.cellular;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.telephony.CellSignalStrengthLte;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;

import spay.payment.ParameterList;
import zone.bi.mobile.fingerprint.api.CacheLifetime;
import zone.bi.mobile.fingerprint.api.ParameterKey;

@RunWith(RobolectricTestRunner.class)
public class CollectorHubTest {
    /**
     * Robolectric gives each test a fresh application, so permissions granted through its shadow
     * in one test do not carry into the next.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> logged = new ArrayList<>();
    /**
     * Only log() calls are captured, each as "level/category message", so a level 2, category 3
     * call becomes "2/3 ..."; record() is dropped and never shows up in logged.
     */
    private final EventLogger logger = new EventLogger(new LogSink() {
        @Override
        public void log(String message, int level, int category) {
            logged.add(level + "/" + category + " " + message);
        }

        @Override
        public void record(String message, int level, int category) {
        }
    });

    /**
     * A new hub is built on every call and its payload is serialized and parsed back, so each
     * payload reflects the shadow state at the moment of the call.
     */
    private JsonObject payload(CacheBase cache, ParameterKey... keys) {
        CollectorHub hub = new CollectorHub(app, new ParameterList(Arrays.asList(keys)), new CacheStore(cache), logger, new ConstantsInit());
        return JsonParser.parseString(hub.buildPayload()).getAsJsonObject();
    }

    /**
     * Only the longitude and a fix time of 1234 are set on the GPS last-known location; the other
     * fields keep their Location defaults.
     */
    private void lastGpsFix(double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLongitude(longitude);
        location.setTime(1234L);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
    }

    @Test
    public void collectsTelephonyAndDisplayByParameter() {
        TelephonyManager telephonyManager = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // A ready SIM, an operator, a subscriber id and one LTE cell are shadowed, and both
        // READ_PHONE_STATE and ACCESS_FINE_LOCATION are granted, so the IMSI and cell-type values
        // asserted below are expected to be read rather than defaulted.
        shadowOf(telephonyManager).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(telephonyManager).setNetworkOperator("25002");
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(telephonyManager).setSubscriberId("250021234567890");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(telephonyManager).setAllCellInfo(Arrays.asList(CellInfoLteBuilder.newBuilder()
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setCi(77).setTac(12).setMcc("250").setMnc("02").build())
                .setCellSignalStrength(new CellSignalStrengthLte()).build()));

        JsonObject json = payload(new MemoryCache(), ParameterKey.K, ParameterKey.E, ParameterKey.ALWAYS_TRUE,
                ParameterKey.TELEPHONY_IDS, ParameterKey.IMSI, ParameterKey.CELL_TYPE);

        assertEquals("2", json.get("K").getAsString());
        // E joins width and height in pixels with no separator; for example, 320 and 470 give
        // "320470".
        assertEquals(app.getResources().getDisplayMetrics().widthPixels + "" + app.getResources().getDisplayMetrics().heightPixels,
                json.get("E").getAsString());
        assertEquals("LTE", json.get("CELL_TYPE").getAsString());
        assertTrue(json.get("ALWAYS_TRUE").getAsBoolean());
        // IMSI is expected nested inside the TELEPHONY_IDS object, not as a key of its own.
        assertEquals("250021234567890", json.getAsJsonObject("TELEPHONY_IDS").get("IMSI").getAsString());
        // sub-parameters have no collector of their own
        assertTrue(!json.has("IMSI"));
    }

    @Test
    public void locationIsReadWithPermissionAndDefaultedWithout() {
        lastGpsFix(37.5);
        // Without location permission, U in the first element of the T array is "-1" while c0
        // still reads "1", and nothing is logged, unlike the GOOGLE_ACCOUNT case below.
        JsonObject refused = payload(new MemoryCache(), ParameterKey.T, ParameterKey.U, ParameterKey.c0).getAsJsonArray("T").get(0).getAsJsonObject();
        assertEquals("-1", refused.get("U").getAsString());
        assertEquals("1", refused.get("c0").getAsString());
        assertTrue(logged.toString(), logged.isEmpty());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        JsonObject granted = payload(new MemoryCache(), ParameterKey.T, ParameterKey.U, ParameterKey.d0).getAsJsonArray("T").get(0).getAsJsonObject();
        // With the grant, U is the longitude as HexDigits.format renders it, and d0 is the fix
        // time 1234 as text.
        assertEquals(HexDigits.format(37.5), granted.get("U").getAsString());
        assertEquals("1234", granted.get("d0").getAsString());
    }

    @Test
    public void cachedLocationServesUntilItsLifetimeEnds() {
        MemoryCache cache = new MemoryCache();
        cache.put(ParameterKey.U, new Placeholder("12.000000"));

        // A two-day lifetime serves the cached "12.000000"; a lifetime of 0 makes the same entry
        // count as expired, so collect must throw ValueUnavailableException instead of returning
        // it.
        LocationCollector fresh = new LocationCollector(app, cache, null, CacheLifetime.TWO_DAYS);
        assertEquals("12.000000", fresh.collect());

        LocationCollector expired = new LocationCollector(app, cache, null, new CacheLifetime(0));
        try {
            expired.collect();
            // AssertionError is an Error, not an Exception, so it passes the catch below and fails
            // the test if collect returned a value.
            throw new AssertionError("expired value served");
        } catch (Exception e) {
            assertTrue(e instanceof ValueUnavailableException);
        }
    }

    @Test
    public void missingPermissionIsLoggedAsDeniedAndDefaulted() {
        JsonObject json = payload(new MemoryCache(), ParameterKey.GOOGLE_ACCOUNT);

        assertEquals("-1", json.get("GOOGLE_ACCOUNT").getAsString());
        // Exactly one line is logged, at level 2, category 3, naming the parameter and the
        // READ_CONTACTS permission it lacked.
        assertEquals(Arrays.asList("2/3 GOOGLE_ACCOUNT:permission READ_CONTACTS was not granted"), logged);
    }

    @Test
    public void serviceStateListenThreadEndsWithTheListenCycle() throws InterruptedException {
        TelephonyManager telephonyManager = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephonyManager).setSimState(TelephonyManager.SIM_STATE_READY);
        ServiceState current = new ServiceState();
        shadowOf(telephonyManager).setServiceState(current);
        PhoneStateMonitor monitor = new PhoneStateMonitor(app, telephonyManager);

        // getServiceState returns the state the shadow holds, and the monitor's listen thread must
        // have ended within the 2 s join.
        assertSame(current, monitor.getServiceState());
        monitor.handlerThread.join(2000L);
        assertFalse(monitor.handlerThread.isAlive());
    }

    @Test
    public void aServiceStateReceivedJustNowIsServedWithoutListening() {
        TelephonyManager telephonyManager = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephonyManager).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(telephonyManager).setServiceState(new ServiceState());
        PhoneStateMonitor monitor = new PhoneStateMonitor(app, telephonyManager);
        ServiceState held = new ServiceState();
        // Setting the held state and a timestamp of now directly makes it fresh, so
        // getServiceState returns it and no handler thread is ever created.
        monitor.serviceState = held;
        monitor.serviceStateTimestamp = System.currentTimeMillis();

        assertSame(held, monitor.getServiceState());
        assertNull(monitor.handlerThread);
    }

    @Test
    public void circularDependencyNamesTheChain() {
        AppGroup chain = new AppGroup(CollectorHub.class, new AppGroup(CacheStore.class, null));
        // The chain links CollectorHub to CacheStore, and the message lists them in reverse,
        // CacheStore first, each on a tab-indented line under the header.
        assertEquals("\n\n\tCircular dependency detected:\n\t\tapp.cellular.CacheStore\n\t\tapp.cellular.CollectorHub\n",
                new CircularDependencyException(chain).getMessage());
    }
}
