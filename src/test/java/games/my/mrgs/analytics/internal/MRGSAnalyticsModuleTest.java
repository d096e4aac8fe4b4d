/*
 * Starts the SDK with a single AppsFlyer module entry and checks, through AppsFlyer's own property
 * store, what the analytics module passed on. Setup clears the service singleton before each start
 * so every test builds a new service. Teardown resets the metrics state and stops the request
 * dispatcher after each test.
 */
package games.my.mrgs.analytics.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.appsflyer.AppsFlyerProperties;

import games.my.mrgs.MRGSModuleParams;
import games.my.mrgs.MRGSPlatform;
import games.my.mrgs.MRGSUsers;
import games.my.mrgs.MRGService;
import games.my.mrgs.MRGServiceParams;
import games.my.mrgs.analytics.MRGSAppsFlyerParams;
import games.my.mrgs.internal.InternalMrgService;
import games.my.mrgs.internal.MRGSTransferManager;
import games.my.mrgs.internal.RequestDispatcher;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The attribution module as the SDK start loads it (by reflection, with the game's AppsFlyer
 * params): it becomes the service's AppsFlyer provider, the signed-in user reaches AppsFlyer as its
 * customer user id, and a checked Google purchase is handed to AppsFlyer. The real AppsFlyer SDK
 * runs offline.
 */
@RunWith(RobolectricTestRunner.class)
public class MRGSAnalyticsModuleTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private InternalMrgService service;

    @Before
    public void startService() {
        // Clearing the singleton makes getInstance build a new service, so state from an earlier
        // test does not carry into this start.
        MRGService.instance = null;
        InternalMrgService.setAppContext(app);
        service = (InternalMrgService) MRGService.getInstance();
        // Backend requests go to a local address instead of a real host.
        service.setHost("http://localhost:9");
        MRGServiceParams params = MRGServiceParams.init("1234", "secretvalue", MRGSPlatform.ANDROID);
        // This single module entry is the only thing that asks the start to load the analytics
        // module.
        List<MRGSModuleParams> modules = Collections.singletonList(MRGSAppsFlyerParams.init("af-dev-key"));
        MRGService.service(app, params, modules, null);
    }

    @After
    public void stop() {
        MRGSTransferManager.resetMetricsState();
        RequestDispatcher.stop();
    }

    @Test
    public void moduleStartsAndHandsTheUserToAppsFlyer() {
        assertTrue(service.getAnalyticsSettings() instanceof MRGSAnalyticsModule);

        // The assertion runs right after this call with no waiting, so the user id is expected to
        // reach AppsFlyer within this call.
        MRGSUsers.getInstance().setUserId("player-7");

        assertEquals("player-7", AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.APP_USER_ID));
    }

    @Test
    public void checkedPurchaseIsHandedToAppsFlyer() {
        // A payment-validation answer shaped like the backend's: an outer status and a response
        // holding the transaction, a client-validation flag and one product priced 4.99 in EUR.
        String answer = "{\"status\":200,\"response\":{\"transactionId\":\"GPA.1\",\"status\":0,"
                + "\"isFirstClientValidation\":true,\"products\":[{\"productId\":\"gems_100\","
                + "\"currency\":\"EUR\",\"quantity\":1,\"price\":4.99}]}}";

        // The answer goes straight into the service's load callback under the payments action,
        // with no network round trip; EUR showing up in AppsFlyer's currency property is the sign
        // that the purchase was forwarded.
        service.notifyDataLoaded(answer, null, "payments_android_add");

        assertEquals("EUR", AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.CURRENCY_CODE));
    }
}
