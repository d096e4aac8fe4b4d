/*
 * setUp starts a GameServer with a one-item catalogue, names a store catalogue file through system
 * properties, launches MainActivity and steps up to 400 frames for the launch, then takes the
 * activity's BillingManager. Most tests call the manager as the engine does and read the answer
 * with engine(), which matches log lines by a prefix that includes the request id. The Google
 * store tests reach into PurchaseCenter_impl_google and feed it purchase results directly. The
 * xsolla tests switch API first with selectApi(2).
 */
package com.evriren.billing;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.PlayStore;
import com.android.billingclient.api.Purchase;
import com.evriren.AMTActivity;
import com.xsolla.android.payments.PaymentActivity;

import gameserver.GameServer;
import heroes.of.war.GameHost;
import heroes.of.war.MainActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The game's purchases as the launcher wires them: the engine's calls on the BillingManager that
 * the launch created, answered to the engine stand-in (stubs/engine), which logs each result under
 * the tag "engine". The store is the billing stand-in (stubs/java/com/android/billingclient) with
 * the catalogue stubs/store/catalog.json; xsolla runs against the game server stand-in
 * (stubs/java/gameserver) and the payment screen stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {
    private GameServer server;
    private MainActivity activity;
    private BillingManager billing;

    @Before
    public void setUp() throws Exception {
        // Maps each product id to its title and price. silver_pack is left out on purpose, so
        // xsolla treats it as unknown below.
        Map<String, String[]> catalog = Collections.singletonMap("gold_pack", new String[]{"Gold pack", "99"});
        server = new GameServer(catalog);
        System.setProperty(GameServer.URL_PROPERTY, server.url());
        System.setProperty(PlayStore.CATALOG_PROPERTY, "stubs/store/catalog.json");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GameHost.gles3(activity);
        // Capped at 400 frames, and completion is not asserted here.
        for (int i = 0; i < 400 && !activity.isLaunchComplete(); i++) GameHost.step(activity);
        billing = activity.getBillingManager();
    }

    @After
    public void tearDown() {
        server.close();
        System.clearProperty(GameServer.URL_PROPERTY);
        System.clearProperty(PlayStore.CATALOG_PROPERTY);
        AMTActivity.activeInstance = null;
    }

    /** The engine's log line that starts with prefix, after as many frames as it takes. */
    private String engine(String prefix) throws InterruptedException {
        // Scans the log before each frame, so a line already present returns at once; it gives up
        // after 200 frames. Request ids within a test are chosen so that no prefix matches another
        // request's line, for example 13 and 14.
        for (int i = 0; i < 200; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("engine"))
                if (item.msg.startsWith(prefix)) return item.msg;
            GameHost.step(activity);
        }
        throw new AssertionError("the engine got no " + prefix);
    }

    /** A purchase session opened as the engine's purchase request opens it (which clears the last error). */
    private PurchaseCenter_impl_google session(long requestId) {
        // beginSession must accept a purchase session for gold_pack. The tests then call
        // onPurchasesUpdated2 on the returned center directly.
        billing.errorCode = 0;
        PurchaseCenter_impl_google store = (PurchaseCenter_impl_google) billing.center;
        assertTrue(store.beginSession(PurchaseCenter_impl_google.Mode.Purchase, requestId, "gold_pack", ""));
        return store;
    }

    private static BillingResult result(int code) {
        // Sets only the response code; everything else keeps the builder's defaults.
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    private static ProductDetails details(String product, String type) {
        // Built from the product's JSON through ReflectionHelpers. The JSON carries only the id,
        // type, title and a one-time formatted price.
        return ReflectionHelpers.callConstructor(ProductDetails.class, ReflectionHelpers.ClassParameter.from(String.class,
                "{\"productId\":\"" + product + "\",\"type\":\"" + type + "\",\"title\":\"" + product
                        + "\",\"oneTimePurchaseOfferDetails\":{\"formattedPrice\":\"0.99\"}}"));
    }

    private static Purchase purchase(String product, int state) throws Exception {
        // purchaseState is taken as given. In the tests below, 0 ends as purchased and 4 as
        // pending. The token is "token-" plus the product id.
        return new Purchase("{\"productId\":\"" + product + "\",\"purchaseState\":" + state
                + ",\"purchaseToken\":\"token-" + product + "\",\"orderId\":\"order-1\"}", "signature");
    }

    @Test
    public void storeListsItsProductsAndSubscriptionToTheEngineAndLeavesOutAnUnknownOne() throws Exception {
        // Before any selectApi call, the center is the default API.
        assertEquals(PurchaseCenter_impl_base.API.DEFAULT, billing.center.getApi());
        // In-app and subscription ids are passed separately. The answer leaves out unknown_pack
        // and lists the in-app products in the order asked, then the subscription, each as
        // title/price from the catalogue file.
        billing.requestProductInfo(new String[]{"gold_pack", "unknown_pack", "gem_pack"}, new String[]{"vip_month"}, 11);
        assertEquals("product info 11: gold_pack=Gold pack/0.99 EUR gem_pack=Gem pack/4.99 EUR vip_month=VIP month/2.99 EUR",
                engine("product info 11"));
    }

    @Test
    public void storePurchaseEndsCancelledByTheUser() throws Exception {
        // Without payNextPurchase the purchase ends as cancelled with error 27, the same code
        // USER_CANCELED maps to below. An unknown product gives 21 instead.
        billing.consumePurchase("gold_pack", "", 13);
        assertEquals("purchase finish 13, error 27: gold_pack=0", engine("purchase finish 13"));
        billing.consumePurchase("unknown_pack", "", 14);
        assertEquals("purchase finish 14, error 21: unknown_pack=0", engine("purchase finish 14"));
    }

    @Test
    public void paidPurchaseIsReportedAndConsumedAndThenOwnedNoMore() throws Exception {
        // payNextPurchase makes the purchase below go through, so gem_pack ends owned with value
        // 1.
        PlayStore.payNextPurchase();
        billing.consumePurchase("gem_pack", "", 15);
        assertEquals("purchase finish 15, error 0: gem_pack=1", engine("purchase finish 15"));
        // Here purchaseProduct consumes the owned product and answers "purchase consumed". The
        // restore after it lists nothing, and the second call finds nothing left to consume.
        billing.purchaseProduct("gem_pack", "t", 16);
        assertEquals("purchase consumed 16: gem_pack consumed, error 0", engine("purchase consumed 16"));
        billing.restorePurchases(17);
        assertEquals("purchase finish 17, error 0:", engine("purchase finish 17"));
        billing.purchaseProduct("gem_pack", "t", 18);
        assertEquals("purchase consumed 18: gem_pack not consumed, error 0", engine("purchase consumed 18"));
    }

    @Test
    public void paidSubscriptionIsRestoredAcknowledgedAndNotSoldTwice() throws Exception {
        PlayStore.payNextPurchase();
        // confirmPurchase buys the subscription. The later restore reports it with value 2, not
        // the 1 given at purchase.
        billing.confirmPurchase("vip_month", "", "", 19);
        assertEquals("purchase finish 19, error 0: vip_month=1", engine("purchase finish 19"));
        billing.restorePurchases(20);
        assertEquals("purchase finish 20, error 0: vip_month=2", engine("purchase finish 20"));
        billing.purchaseProduct("vip_month", "t", 21);
        // "Consumed" does not end ownership of a subscription: the next confirmPurchase still
        // finds it owned.
        assertEquals("purchase consumed 21: vip_month consumed, error 0", engine("purchase consumed 21"));
        // owned already: the store sells it no second time, and the owned one is reported
        billing.confirmPurchase("vip_month", "", "", 22);
        assertEquals("purchase finish 22, error 0: vip_month=1", engine("purchase finish 22"));
    }

    @Test
    public void storeOpensItsSubscriptionsPage() {
        assertFalse(billing.isInitialized());
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        // The page is opened as a view intent naming this app's package, heroes.of.war.
        assertEquals(Uri.parse("https://play.google.com/store/account/subscriptions?package=heroes.of.war"), page.getData());
    }

    @Test
    public void xsollaProductInfoComesFromTheGameServer() throws Exception {
        // 2 selects xsolla and returns true because the center changes; the last test shows the
        // cases that return false.
        assertTrue(billing.selectApi(2));
        // silver_pack is not in the game server's catalogue, so only gold_pack comes back, with
        // the price 99 set in setUp.
        billing.requestProductInfo(new String[]{"gold_pack", "silver_pack"}, new String[0], 12);
        assertEquals("product info 12: gold_pack=Gold pack/99", engine("product info 12"));
    }

    @Test
    public void xsollaPaymentScreenAnswersCancelledAndBackGoesToTheEngine() throws Exception {
        assertTrue(billing.selectApi(2));
        billing.consumePurchase("gold_pack", "payload", 14);
        ShadowActivity.IntentForResult payment = null;
        // Polls up to 200 frames for an activity started for result. If none shows, payment stays
        // null and the line after the loop fails.
        for (int i = 0; i < 200 && payment == null; i++) {
            GameHost.step(activity);
            payment = shadowOf(activity).getNextStartedActivityForResult();
            // the running game also asks for the notification permission: not the payment screen
            if (payment != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(payment.intent.getAction()))
                payment = null;
        }
        assertEquals(PaymentActivity.class.getName(), payment.intent.getComponent().getClassName());

        // A back press while the payment is open still goes to the engine as "back button".
        activity.onBackPressed();
        engine("back button");

        // Builds the payment screen from the same intent and hands its result code and intent back
        // to the launcher, which ends the purchase with error 73.
        PaymentActivity screen = Robolectric.buildActivity(PaymentActivity.class, payment.intent).setup().get();
        shadowOf(activity).receiveResult(payment.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals("purchase finish 14, error 73: gold_pack=0", engine("purchase finish 14"));
    }

    @Test
    public void xsollaUnknownProductIsRefused() throws Exception {
        assertTrue(billing.selectApi(2));
        billing.consumePurchase("silver_pack", "payload", 22);
        // A product the game server does not know ends the purchase with error 70.
        assertEquals("purchase finish 22, error 70: silver_pack=0", engine("purchase finish 22"));
    }

    @Test
    public void xsollaTokenThatTheGameServerCannotGiveEndsThePurchase() throws Exception {
        assertTrue(billing.selectApi(2));
        billing.requestProductInfo(new String[]{"gold_pack"}, new String[0], 23);
        engine("product info 23");
        // The product info was fetched while the server was up. Closing the server afterwards
        // makes the token request fail, which ends the purchase with error 77.
        server.close();
        billing.consumePurchase("gold_pack", "payload", 24);
        assertEquals("purchase finish 24, error 77: gold_pack=0", engine("purchase finish 24"));
    }

    @Test
    public void selectingTheApiInUseOrOneWithoutACenterKeepsTheCenter() {
        PurchaseCenter_impl_base store = billing.center;
        // 0 is the API already in use and 3 has no center. Both return false, and the same center
        // object stays.
        assertFalse(billing.selectApi(0));
        assertFalse(billing.selectApi(3));
        assertTrue(store == billing.center);
    }

    @Test
    public void pendingStorePurchaseIsKeptUnpaidUntilPlayReportsItPurchased() throws Exception {
        // State 4 leaves gold_pack in pendingProducts and ends the session with error 26 and
        // nothing owned.
        session(31).onPurchasesUpdated2(result(BillingClient.BillingResponseCode.OK), Collections.singletonList(purchase("gold_pack", 4)));
        assertEquals("purchase finish 31, error 26: gold_pack=0", engine("purchase finish 31"));
        assertEquals(Collections.singletonList("gold_pack"), ((PurchaseCenter_impl_google) billing.center).pendingProducts);

        // the test's own stand-in for Play's later answer: the purchase went through
        session(32).onPurchasesUpdated2(result(BillingClient.BillingResponseCode.OK), Collections.singletonList(purchase("gold_pack", 0)));
        // State 0 then reports gold_pack as owned and removes it from pendingProducts.
        assertEquals("purchase finish 32, error 0: gold_pack=1", engine("purchase finish 32"));
        assertTrue(((PurchaseCenter_impl_google) billing.center).pendingProducts.isEmpty());
    }

    @Test
    public void refreshHandsOverOnceTheOwnedPurchasesThatProductInfoFound() throws Exception {
        PurchaseCenter_impl_google store = (PurchaseCenter_impl_google) billing.center;
        // An array, so the lambda can set it.
        boolean[] done = {false};
        // the test's own stand-in for the store's answers: two in-app products, one owned, one pending
        new ProductDetailsHandler(store, BillingClient.ProductType.INAPP, () -> done[0] = true).onPurchasesForDetails(
                Arrays.asList(details("gold_pack", "inapp"), details("silver_pack", "inapp")), store.connector.billingClient,
                result(BillingClient.BillingResponseCode.OK), Arrays.asList(purchase("gold_pack", 0), purchase("silver_pack", 4)));
        for (int i = 0; i < 100 && !done[0]; i++) GameHost.step(activity);   // the store's details of the owned one first
        assertTrue(done[0]);
        // Both products are recorded as ids, but only the pending one goes into pendingProducts.
        assertEquals(Arrays.asList("gold_pack", "silver_pack"), store.productIds);
        assertEquals(Collections.singletonList("silver_pack"), store.pendingProducts);

        // The first refresh hands over the owned gold_pack. The second returns an empty list, so
        // each owned purchase is handed over once.
        billing.refreshPurchases(33);
        assertEquals("purchase finish 33, error 0: gold_pack=1", engine("purchase finish 33"));
        billing.refreshPurchases(34);
        assertEquals("purchase finish 34, error 0:", engine("purchase finish 34"));
    }

    @Test
    public void acknowledgedSubscriptionCountsAsConsumedWhileAnItemNeedsTheStore() throws Exception {
        PurchaseCenter_impl_google store = (PurchaseCenter_impl_google) billing.center;
        // vip_month is added to the details list as a subscription before the call. gold_pack is
        // given no details entry.
        store.productDetailsList.add(details("vip_month", "subs"));
        billing.errorCode = 0;
        // the test's own stand-in for the store's list of owned purchases
        store.consumeMatchingPurchase("vip_month", "t", 35, Collections.singletonList(new Purchase(
                "{\"productId\":\"vip_month\",\"purchaseState\":0,\"purchaseToken\":\"token-vip\",\"acknowledged\":true}", "signature")));
        // An acknowledged subscription purchase is reported as consumed.
        assertEquals("purchase consumed 35: vip_month consumed, error 0", engine("purchase consumed 35"));

        store.consumeMatchingPurchase("gold_pack", "t", 36, Collections.singletonList(purchase("gold_pack", 0)));
        // An owned in-app item given the same way reports "not consumed", since consuming it needs
        // the store.
        assertEquals("purchase consumed 36: gold_pack not consumed, error 0", engine("purchase consumed 36"));
    }

    @Test
    public void storeResponseCodesMapToTheGameErrorCodes() throws Exception {
        // Each row holds the store response code and the game error code it should give.
        int[][] cases = {
                {BillingClient.BillingResponseCode.USER_CANCELED, 27},
                {BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE, 25},
                {BillingClient.BillingResponseCode.ERROR, 23},
        };
        for (int i = 0; i < cases.length; i++) {
            // The purchase list is null, so only the response code decides the error. Ids 40, 41
            // and 42 keep each session's line apart.
            session(40 + i).onPurchasesUpdated2(result(cases[i][0]), null);
            assertEquals("purchase finish " + (40 + i) + ", error " + cases[i][1] + ": gold_pack=0", engine("purchase finish " + (40 + i)));
        }
    }
}
