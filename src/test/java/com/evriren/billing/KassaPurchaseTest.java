/*
 * Runs purchases end to end under Robolectric. Before each test a local game server gets a small
 * product catalog, the launcher's activity is stepped frame by frame until launch completes, and
 * billing is switched to API 1. Each test calls the billing manager as the engine would, then
 * answers the screens the activity starts for a result. It reads the outcome from log lines under
 * the tag "engine", which the helpers poll while stepping frames. The server URL travels through a
 * system property that setUp sets and tearDown clears, along with the static active-activity
 * reference, so no test sees another's state.
 */
package com.evriren.billing;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import com.evriren.AMTActivity;

import gameserver.GameServer;
import heroes.of.war.GameHost;
import heroes.of.war.MainActivity;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import ru.evtatia.sdk.guiCompose.ComposeHost;
import ru.evtatia.sdk.kassa.payments.Checkout;
import ru.evtatia.sdk.kassa.payments.TokenizationResult;
import ru.evtatia.sdk.kassa.payments.checkoutParameters.PaymentMethodType;
import ru.evtatia.sdk.kassa.payments.ui.CheckoutActivity;
import ru.evtatia.sdk.kassa.payments.ui.ConfirmationActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Kassa purchases as the launcher wires them (API 1): the engine's calls on the launch's
 * BillingManager, the game server stand-in (stubs/java/gameserver), the kassa screens and the
 * payment service stand-in (stubs/java/paymentservice), with the results that reach the engine
 * stand-in (tag "engine").
 */
@RunWith(RobolectricTestRunner.class)
public class KassaPurchaseTest {
    private GameServer server;
    private MainActivity activity;
    private BillingManager billing;

    @Before
    public void setUp() throws Exception {
        // Maps product id to {title, price}. Besides gold_pack there is a zero price and a
        // fractional price, and the product-info test expects neither to be reported; silver_pack
        // is left out of the catalog on purpose.
        Map<String, String[]> catalog = new HashMap<>();
        catalog.put("gold_pack", new String[]{"Gold pack", "99"});
        catalog.put("free_pack", new String[]{"Free pack", "0"});
        catalog.put("odd_pack", new String[]{"Odd pack", "9.99"});
        server = new GameServer(catalog);
        // Set before the activity is built, so the launch that setup() starts can find this
        // server.
        System.setProperty(GameServer.URL_PROPERTY, server.url());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        GameHost.gles3(activity);
        // Stops after at most 400 frames even if launch never completes, so a broken launch fails
        // on the later assertions instead of hanging.
        for (int i = 0; i < 400 && !activity.isLaunchComplete(); i++) GameHost.step(activity);
        billing = activity.getBillingManager();
        // kassa() casts billing.center to the API-1 implementation, so this selection has to
        // succeed first.
        assertTrue(billing.selectApi(1));
    }

    @After
    public void tearDown() {
        server.close();
        System.clearProperty(GameServer.URL_PROPERTY);
        // Clearing the static reference keeps one test's activity from being seen by the next
        // test.
        AMTActivity.activeInstance = null;
    }

    private PurchaseCenter_impl_yookassa kassa() {
        // Throws ClassCastException if a different API ended up selected.
        return (PurchaseCenter_impl_yookassa) billing.center;
    }

    private String engineLog(String prefix) {
        // Returns the earliest line with the prefix, or null when there is none; tests use the
        // null to assert that something has not happened yet.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("engine"))
            if (item.msg.startsWith(prefix)) return item.msg;
        return null;
    }

    /** The engine's log line that starts with prefix, after as many frames (16 ms each) as it takes. */
    private String engine(String prefix) throws InterruptedException {
        // The log is checked before each step, so a line that is already there returns without
        // stepping. Otherwise it gives up after 400 frames, about 6.4 s of game time.
        for (int i = 0; i < 400; i++) {
            String line = engineLog(prefix);
            if (line != null) return line;
            GameHost.step(activity);
        }
        throw new AssertionError("the engine got no " + prefix);
    }

    /** The next screen that the launcher starts for a result. */
    private ShadowActivity.IntentForResult started() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            // Each call consumes one queued start, so a skipped permission request is not returned
            // again.
            ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
            // the engine's start asks for the notification permission: that request is no payment screen
            if (next != null && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.intent.getAction())) return next;
            GameHost.step(activity);
        }
        throw new AssertionError("no screen was started");
    }

    /** A purchase whose tokenization the test grants itself (the payment service stand-in never does). */
    private void tokenized(long requestId, PaymentMethodType method) throws InterruptedException {
        billing.consumePurchase("gold_pack", "payload", requestId);
        ShadowActivity.IntentForResult checkout = started();
        assertEquals(CheckoutActivity.class.getName(), checkout.intent.getComponent().getClassName());
        // Hands back RESULT_OK with a token as if the checkout had finished, so the flow moves on
        // to confirmation with the given payment method.
        shadowOf(activity).receiveResult(checkout.intent, Activity.RESULT_OK,
                new Intent().putExtra(Checkout.EXTRA_TOKENIZATION_RESULT, new TokenizationResult("test-token", method)));
    }

    private WebView confirmationView() throws InterruptedException {
        // Waits up to 200 frames for the center's webView field to be set; the assertion fails if
        // it stays null.
        for (int i = 0; i < 200 && kassa().webView == null; i++) GameHost.step(activity);
        assertNotNull("no confirmation page was opened", kassa().webView);
        return kassa().webView;
    }

    @Test
    public void productInfoComesFromTheGameServerForWholePricedProductsOnly() throws Exception {
        // Four ids are asked for under request 12, but only gold_pack comes back, as its title,
        // its price and the currency label. silver_pack is unknown to the server, free_pack costs
        // 0 and odd_pack has a fractional price.
        billing.requestProductInfo(new String[]{"gold_pack", "silver_pack", "free_pack", "odd_pack"}, new String[0], 12);
        assertEquals("product info 12: gold_pack=Gold pack/99 Руб", engine("product info 12"));
    }

    @Test
    public void purchaseThroughTheCheckoutIsDeclinedAndEndsCancelled() throws Exception {
        billing.consumePurchase("gold_pack", "payload", 14);
        ShadowActivity.IntentForResult checkout = started();
        // Builds the checkout screen from the very intent the launcher started, so that the
        // screen's own result can be passed back.
        CheckoutActivity screen = Robolectric.buildActivity(CheckoutActivity.class, checkout.intent).setup().get();
        // Picking a payment method leaves the screen open; only Close finishes it.
        ComposeHost.INSTANCE.click(screen.getWindow().getDecorView(), "Bank card");
        assertFalse(screen.isFinishing());
        ComposeHost.INSTANCE.click(screen.getWindow().getDecorView(), "Close");
        assertTrue(screen.isFinishing());

        // Returns the screen's own result code and data to the launcher, as the system would.
        shadowOf(activity).receiveResult(checkout.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        // A closed checkout reaches the engine as error 53 with gold_pack=0.
        assertEquals("purchase finish 14, error 53: gold_pack=0", engine("purchase finish 14"));
    }

    @Test
    public void statusIsPolledUntilTheGameServerHasAFinalAnswer() throws Exception {
        tokenized(21, PaymentMethodType.BANK_CARD);
        WebView page = confirmationView();
        // the bank sends the payer back before the payment is decided: the status is not final yet
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://www2.game.yookassa.3ds.return/done"));
        // Forty frames pass with no result: the center stays busy and no finish line exists for
        // request 21, because the status is still not final.
        for (int i = 0; i < 40; i++) GameHost.step(activity);
        assertTrue(kassa().isBusy());
        assertEquals(null, engineLog("purchase finish 21"));

        // the bank's page is shown (the test plays the browser) and takes no payment
        try (InputStream in = new URL(shadowOf(page).getLastLoadedUrl()).openStream()) { in.readAllBytes(); }
        // Once the page has been fetched, polling gets the server's final answer, error 61, and
        // the center is no longer busy.
        assertEquals("purchase finish 21, error 61: gold_pack=0", engine("purchase finish 21"));
        assertFalse(kassa().isBusy());
    }

    @Test
    public void backPressWhileTheBankPageIsOpenCancelsThePaymentInsteadOfReachingTheEngine() throws Exception {
        tokenized(22, PaymentMethodType.BANK_CARD);
        confirmationView();
        // The first back press is taken by the open confirmation page. It cancels with error 53,
        // closes the web view, and sends no "back button" line to the engine.
        activity.onBackPressed();
        assertEquals("purchase finish 22, error 53: gold_pack=0", engine("purchase finish 22"));
        assertEquals(null, kassa().webView);
        assertEquals(null, engineLog("back button"));

        // With no payment page left open, the next back press does reach the engine.
        activity.onBackPressed();
        engine("back button");
    }

    @Test
    public void fastPaymentWithoutABankToConfirmItEndsCancelled() throws Exception {
        // Paying with SBP leads to a separate confirmation screen instead of a web view.
        tokenized(23, PaymentMethodType.SBP);
        ShadowActivity.IntentForResult confirmation = started();
        assertEquals(ConfirmationActivity.class.getName(), confirmation.intent.getComponent().getClassName());
        ConfirmationActivity screen = Robolectric.buildActivity(ConfirmationActivity.class, confirmation.intent).setup().get();
        assertNotNull(screen.testParameters);
        // the payment service stand-in knows no bank that could confirm it: the payer can only close
        ComposeHost.INSTANCE.idle();
        assertFalse(screen.isFinishing());
        ComposeHost.INSTANCE.click(screen.getWindow().getDecorView(), "Close");
        assertTrue(screen.isFinishing());
        shadowOf(activity).receiveResult(confirmation.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        assertEquals("purchase finish 23, error 53: gold_pack=0", engine("purchase finish 23"));
    }

    @Test
    public void unknownProductAndASecondSessionAreRefused() throws Exception {
        billing.consumePurchase("silver_pack", "payload", 24);
        // A product missing from the server's catalog is refused with error 50.
        assertEquals("purchase finish 24, error 50: silver_pack=0", engine("purchase finish 24"));

        // A purchase issued right after a product-info request, before any frame has passed, is
        // refused with error 51. The product-info answer for 25 still reaches the engine
        // afterwards.
        billing.requestProductInfo(new String[]{"gold_pack"}, new String[0], 25);
        billing.consumePurchase("gold_pack", "payload", 26);
        assertEquals("purchase finish 26, error 51: gold_pack=0", engine("purchase finish 26"));
        engine("product info 25");
    }
}
