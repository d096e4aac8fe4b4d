/*
 * Starts the SDK as a fresh process would, against a mock server, and follows the requests it
 * sends. A test may swap the dispatcher to answer one action or path in a special way, then waits
 * with takeAction, takePath or takeMetrics, which pull recorded requests until the wanted one
 * arrives and drop the rest. Legacy requests are told apart by their action header and newer ones
 * by URL path. Setup clears the service and device singletons before starting, and teardown resets
 * the metrics state, stops the request dispatcher and closes the server.
 */
package games.my.mrgs.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ProviderInfo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.identity.OpenUdidManager;
import app.identity.OpenUdidStorage;
import games.my.mrgs.MRGS;
import games.my.mrgs.MRGSBroadcastReceiver;
import games.my.mrgs.MRGSCrashReports;
import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGSMetrics;
import games.my.mrgs.MRGSServerData;
import games.my.mrgs.MRGSTorbeRelResult;
import games.my.mrgs.internal.settings.MRGSSettings;
import games.my.mrgs.MRGSPlatform;
import games.my.mrgs.MRGSUsers;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.tracker.MRGSTracker;
import games.my.mrgs.tracker.MRGSTrackerImpl;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import mockwebserver3.Dispatcher;
import mockwebserver3.MockResponse;
import mockwebserver3.MockWebServer;
import mockwebserver3.RecordedRequest;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The SDK started as the game starts it, its backend pointed at a local server by the host
 * setting: the service hands its users, metrics and transport on, and a metric reaches the
 * backend, again after a failed answer; server data reaches the game's delegate; a tracker event goes out when the app goes to the background; the integration check reports the backend's verdict; the first activity's start is reported as a session; the settings and the device id stay for the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class MRGServiceRuntimeTest {

    private final MockWebServer server = new MockWebServer();
    /**
     * Filled by the server-data delegate passed at start; tests poll it.
     */
    private final AtomicReference<MRGSMap> serverData = new AtomicReference<>();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startService() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // The default dispatcher answers every request with 200 and an empty object.
                return new MockResponse.Builder().code(200).body("{}").build();
            }
        });
        server.start();
        // A new process: the service and its device singletons start empty.
        MRGService.instance = null;
        ((DeviceInfo) MRGSDevice.getInstance()).openUdid = null;
        OpenUdidManager.instance = null;
        InternalMrgService.setAppContext(app);
        InternalMrgService service = (InternalMrgService) MRGService.getInstance();
        service.setHost("http://localhost:" + server.getPort());
        // HTTPS is off so that requests reach the plain-http mock server.
        service.storage.useHttps = false;
        MRGServiceParams params = MRGServiceParams.init("1234", "secretvalue", MRGSPlatform.ANDROID);
        // The promo banner callback stays empty; only the server data is recorded.
        MRGService.service(app, params, Collections.emptyList(), new MRGSServerData.MRGSServerDataDelegate() {
            @Override
            public void loadServerDataDidFinished(MRGSMap data) {
                serverData.set(data);
            }

            @Override
            public void loadPromoBannersDidFinished(MRGSMap banners) {
            }
        });
    }

    @After
    public void stopServer() throws Exception {
        // The app counts as in the foreground again, as after onApplicationStarted, so the queues
        // send at once in the next test.
        MRGSTransferManager.resetMetricsState();
        RequestDispatcher.stop();
        server.close();
    }

    @Test
    public void serviceStartsAndHandsUsersMetricsAndTransportOn() throws Exception {
        assertTrue(MRGService.getInstance().isInitialized());
        assertNotNull(RequestDispatcher.getRequestFactory());
        // The request worker and the metrics send thread already exist right after start.
        assertNotNull(RequestDispatcher.worker);
        assertNotNull(MRGSTransferManager.sendThread);

        MRGSUsers.getInstance().setUserId("player-7");
        assertEquals("player-7", MRGSUsers.getInstance().getCurrentUserId());
        // Setting the user sends a userLogin action whose body carries the id.
        assertTrue(takeAction("userLogin").getBody().utf8().contains("player-7"));
    }

    @Test
    public void serverDataOfTheSignedInUserReachesTheDelegateOnTheMainThread() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Only the ServerData action gets a payload. The client map inside it is what the
                // delegate receives, so bonus reads 5.
                String body = "ServerData".equals(request.getHeaders().get("action"))
                        ? "{\"action\":\"ServerData\",\"response\":{\"client\":{\"bonus\":\"5\"}}}" : "{}";
                return new MockResponse.Builder().code(200).body(body).build();
            }
        });

        MRGSUsers.getInstance().setUserId("player-8");

        // Up to 300 rounds of 100 ms looper time plus a 100 ms sleep, since delivery to the
        // delegate goes through the main looper.
        for (int i = 0; i < 300 && serverData.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        assertNotNull("no server data reached the delegate", serverData.get());
        assertEquals("5", serverData.get().get("bonus"));
    }

    @Test
    public void metricReachesTheBackendAndIsSentAgainAfterAFailure() throws Exception {
        AtomicInteger metricsAnswers = new AtomicInteger();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                boolean metrics = request.getUrl().encodedPath().contains("/event/metrics/");
                // getAndIncrement makes only the first metrics request fail with 500; every later
                // one succeeds.
                if (metrics && metricsAnswers.getAndIncrement() == 0) {
                    return new MockResponse.Builder().code(500).body("busy").build();
                }
                return new MockResponse.Builder().code(200).body("{}").build();
            }
        });

        // Metrics go out alone when none was sent for 5 minutes, else in batches of 5.
        for (int i = 0; i < 6; i++) {
            // Six adds are one more than a batch of five, so a full batch forms even if the first
            // metric goes out alone.
            MRGSMetrics.addMetric("level_up", 3, 0, 0);
        }

        RecordedRequest failed = takeMetrics();
        // The failed request's unique id is what the resend must name in its previous-identifier
        // header.
        String failedId = failed.getHeaders().get("mrgs-request-unique-id");
        StringBuilder sent = new StringBuilder(failed.getBody().utf8());
        RecordedRequest retry = takeMetrics();
        // Requests that do not name the failed one are other batches. Their bodies are kept so the
        // level_up check below sees everything that was sent.
        while (!failedId.equals(retry.getHeaders().get("mrgs-previous-request-identifier"))) {
            sent.append(retry.getBody().utf8());
            retry = takeMetrics();
        }
        assertEquals("/api/1234/event/metrics/add/", retry.getUrl().encodedPath());
        // The resend repeats the failed request's body exactly.
        assertEquals(failed.getBody().utf8(), retry.getBody().utf8());
        // Keeps pulling metrics requests until level_up appears; takeMetrics fails the test after
        // 30 s with none.
        while (!sent.toString().contains("\"metricCode\":\"level_up\"")) {
            sent.append(takeMetrics().getBody().utf8());
        }
    }

    @Test
    public void trackerEventGoesOutWhenTheAppGoesToTheBackground() throws Exception {
        // The init provider is attached by hand before any activity is built.
        new MRGSInitProvider().attachInfo(app, new ProviderInfo());
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();

        MRGSTracker.trackEvent("level_done", Collections.singletonMap("level", 3));
        // Waits up to 5 s for the event to land in a batch, so the app does not go to the
        // background before the event is queued.
        for (int i = 0; i < 50 && !hasBatchedEvents(); i++) {
            Thread.sleep(100);
        }
        // Pausing and stopping the only activity puts the app in the background, which is what
        // sends the batch.
        activity.pause().stop();

        RecordedRequest sent = takePath("/api/1234/event/custom/");
        // The body is a JSON array of events, and its first entry holds the event name, the level
        // parameter beside it, and a deviceId.
        JSONObject event = new JSONArray(sent.getBody().utf8()).getJSONObject(0);
        assertEquals("level_done", event.getString("eventName"));
        assertEquals(3, event.getInt("level"));
        assertTrue(event.has("deviceId"));
    }

    private boolean hasBatchedEvents() {
        // Holds the eventBatches map's lock while scanning; returns true once any batch holds an
        // event.
        synchronized (MRGSTrackerImpl.getInstance().eventBatches) {
            for (List<JSONObject> batch : MRGSTrackerImpl.getInstance().eventBatches.values()) {
                if (!batch.isEmpty()) {
                    return true;
                }
            }
            return false;
        }
    }

    private RecordedRequest takePath(String path) throws InterruptedException {
        while (true) {
            // Requests for other paths are dropped. Each wait lasts up to 30 s, and a null result
            // fails the test.
            RecordedRequest request = server.takeRequest(30, TimeUnit.SECONDS);
            assertNotNull("nothing reached " + path, request);
            if (path.equals(request.getUrl().encodedPath())) {
                return request;
            }
        }
    }

    @Test
    public void firstActivityStartReportsTheSessionThroughTheLegacyQueue() throws Exception {
        new MRGSInitProvider().attachInfo(app, new ProviderInfo());
        // Building the first activity is what reports the session.
        Robolectric.buildActivity(Activity.class).setup();

        // The session goes out as the applicationRun action, with appId and a hash in the query
        // and a body that holds a field named POST.
        RecordedRequest request = takeAction("applicationRun");
        assertEquals("1234", request.getUrl().queryParameter("appId"));
        assertNotNull(request.getUrl().queryParameter("hash"));
        assertTrue(request.getBody().utf8().contains("name=\"POST\""));
    }


    @Test
    public void legacyRequestThatFailedIsSentAgainNamingTheFailedOne() throws Exception {
        AtomicInteger trackingAnswers = new AtomicInteger();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                // Only the first Tracking request gets 503.
                if ("Tracking".equals(request.getHeaders().get("action"))
                        && trackingAnswers.getAndIncrement() == 0) {
                    return new MockResponse.Builder().code(503).body("later").build();
                }
                return new MockResponse.Builder().code(200).body("{}").build();
            }
        });
        // A referrer broadcast stores utm_source, so there is a referral to send.
        new MRGSBroadcastReceiver().onReceive(app, new Intent().putExtra("referrer", "utm_source=friend"));

        // sendReferralIfPresent returns true here because a stored referral exists.
        assertTrue(((InternalMrgService) MRGService.getInstance()).sendReferralIfPresent());

        String failed = takeAction("Tracking").getBody().utf8();
        // The failed request's requestUniqueId is pulled out of its form body.
        Matcher id = Pattern.compile("requestUniqueId=([^&\\s]+)").matcher(failed);
        assertTrue(id.find());
        String retry = takeAction("Tracking").getBody().utf8();
        // Tracking requests that do not name the failed id are skipped until the resend arrives.
        while (!retry.contains("previousRequestIdentifier=" + id.group(1))) {
            retry = takeAction("Tracking").getBody().utf8();
        }
        // The resend also carries a ResponseCode field.
        assertTrue(retry.contains("ResponseCode"));
    }

    /**
     * The next request of {@code action}; the main looper runs meanwhile, as in the app, since
     * some answers (the OpenUDID) come back through it.
     */
    private RecordedRequest takeAction(String action) throws InterruptedException {
        // Up to 30 rounds, each idling the main looper and then waiting 1 s for a request;
        // requests with other actions are dropped.
        for (int second = 0; second < 30; second++) {
            shadowOf(Looper.getMainLooper()).idle();
            RecordedRequest request = server.takeRequest(1, TimeUnit.SECONDS);
            if (request != null && action.equals(request.getHeaders().get("action"))) {
                return request;
            }
        }
        throw new AssertionError("no " + action + " request reached the backend");
    }


    @Test
    public void integrationCheckAsksTheBackendAndReportsItsVerdict() throws Exception {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String body = "checkIntegration".equals(request.getHeaders().get("action"))
                        ? "{\"action\":\"checkIntegration\",\"response\":{\"appIdInvalid\":1}}" : "{}";
                return new MockResponse.Builder().code(200).body(body).build();
            }
        });
        MRGSSettings.getDefault().getOptions().setDebuggable(true);
        AtomicReference<MRGSTorbeRelResult> verdict = new AtomicReference<>();

        // The verdict arrives through the callback, so the test polls for it for up to 10 s below.
        MRGService.getInstance().checkIntegration(verdict::set);

        // The check request's body names the Android platform.
        assertTrue(takeAction("checkIntegration").getBody().utf8().contains("Android"));
        for (int i = 0; i < 100 && verdict.get() == null; i++) {
            Thread.sleep(100);
        }
        assertNotNull("the check never answered", verdict.get());
        // appIdInvalid set to 1 becomes a FAILED status whose text mentions the incorrect appId.
        assertEquals(MRGSTorbeRelResult.Status.FAILED, verdict.get().getStatus());
        assertTrue(verdict.get().getCheckResult().contains("appId is incorrect"));
    }

    @Test
    public void handledExceptionIsReportedToTheBackend() throws Exception {
        MRGSCrashReports.sendHandleException("inventory overflow");

        String report = takeAction("HandleException").getBody().utf8();
        // The message is form-encoded, so its space may appear as + or as %20.
        assertTrue(report.contains("inventory+overflow") || report.contains("inventory%20overflow"));
        assertTrue(report.contains("UserException"));
    }

    @Test
    public void trackingAnswerSetsServerTimeAndEndsTheReferralAndVendorSends() throws Exception {
        InternalMrgService service = (InternalMrgService) MRGService.getInstance();
        new MRGSBroadcastReceiver().onReceive(app,
                new Intent().putExtra("referrer", "utm_source=friend&utm_medium=invite"));
        assertEquals("friend", MRGSBroadcastReceiver.retrieveReferralParams().get("utm_source"));

        // The sent parameters mark this as a VENDOR send, which the answer is expected to end.
        MRGSMap sent = new MRGSMap("SENDING_PARAMS", new MRGSMap("VENDOR", true));
        // Handing the Tracking answer straight to onLoadSuccess skips the network.
        service.onLoadSuccess("{\"action\":\"Tracking\",\"response\":\"OK\",\"currentTime\":\"2000000000\"}", sent);

        // Server time follows currentTime, with a difference under 5 allowed for time that passes
        // during the test.
        assertTrue(Math.abs(service.getServerTime() - 2000000000) < 5);
        // The referral parameters are replaced by a single removal marker, so
        // sendReferralIfPresent then finds nothing to send.
        assertEquals(Collections.singletonMap("_mrgs_removed", "1"), MRGSBroadcastReceiver.retrieveReferralParams());
        assertFalse(service.sendReferralIfPresent());
        // The sent flag is kept in user defaults under MRGSIsSourceSent.
        assertTrue(MRGS.getUserDefaults("MRGSIsSourceSent", false));
    }

    @Test
    public void settingsAndTheDeviceIdAreKeptForTheNextStart() throws Exception {
        // A new MRGSSettings reads back the options saved at start.
        MRGServiceParams kept = new MRGSSettings().latestOptions(app);
        assertEquals("1234", kept.getAppId());

        AtomicReference<String> openUdid = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        MRGSDevice.getInstance().getOpenUDID(id -> {
            openUdid.set(id);
            done.countDown();
        });
        // Up to 100 rounds of idling the main looper and waiting 50 ms on the latch.
        for (int i = 0; i < 100 && done.getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            done.await(50, TimeUnit.MILLISECONDS);
        }
        assertNotNull(openUdid.get());
        // the next start (a new manager) finds the same id, whichever source gave it
        AtomicReference<String> nextStart = new AtomicReference<>();
        // A new manager instance stands in for the next start.
        new OpenUdidManager().retrieveOpenUdid(nextStart::set, false, app);
        assertEquals(openUdid.get(), nextStart.get());
    }

    private RecordedRequest takeMetrics() throws InterruptedException {
        while (true) {
            RecordedRequest request = server.takeRequest(30, TimeUnit.SECONDS);
            // A 30 s wait with no request ends the test with this message; requests that are not
            // metrics are skipped.
            assertNotNull("no metrics request reached the backend", request);
            if (request.getUrl().encodedPath().contains("/event/metrics/")) {
                return request;
            }
        }
    }
}
