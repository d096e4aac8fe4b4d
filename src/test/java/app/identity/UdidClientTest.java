/*
 * Tests a client that asks a service in another app for a shared id through a Messenger binding
 * and reports through a success or failure callback. Each test grants (or withholds) this app's
 * OPEN_UDID permission, shadows the package manager to expose (or not) a service that matches the
 * action, and shadows its binding; the request helper then pumps the main looper until one
 * callback fires. The cases are a reply carrying a "udid" string, a service that cannot be bound,
 * and a missing permission or service.
 */
package app.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import org.robolectric.RuntimeEnvironment;

import games.my.mrgs.internal.identifier.OpenUDIDServicesNotAvailableException;
import games.my.mrgs.internal.identifier.OpenUDIDServicesPermissionException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** The OpenUDID that other apps of the same publisher hand out through their bound service. */
@RunWith(RobolectricTestRunner.class)
public class UdidClientTest {

    /**
     * The other app's service must declare an intent filter for this action to be found.
     */
    private static final String ACTION = "games.my.mrgs.intent.action.OPEN_UDID";

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void takesTheIdThatAnotherAppsServiceAnswers() throws Exception {
        // The permission name is built from this app's own package name.
        shadowOf(app).grantPermissions(app.getPackageName() + ".permission.OPEN_UDID");
        ComponentName other = new ComponentName("other.game", "other.game.UdidService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(other);
        shadowOf(app.getPackageManager()).addIntentFilterForService(other, new IntentFilter(ACTION));
        // Every message this handler gets is answered with a "udid" bundle sent to msg.replyTo, so
        // the client's request must carry a reply messenger. The handler runs on the main looper,
        // so it only runs while the helper idles that looper.
        Messenger service = new Messenger(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Message reply = Message.obtain();
                Bundle data = new Bundle();
                data.putString("udid", "shared-udid");
                reply.setData(data);
                try {
                    msg.replyTo.send(reply);
                } catch (RemoteException e) {
                    throw new AssertionError(e);
                }
            }
        });
        // Binding an intent aimed at the other component hands back this messenger's binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent().setComponent(other), other, service.getBinder());

        // The shared instance from getInstance is used here; the other tests build new clients.
        Outcome outcome = request(UdidClient.getInstance(app));

        assertEquals("shared-udid", outcome.udid.get());
    }

    @Test
    public void aServiceThatCannotBeBoundIsAnsweredWithAnError() throws Exception {
        shadowOf(app).grantPermissions(app.getPackageName() + ".permission.OPEN_UDID");
        ComponentName other = new ComponentName("other.game", "other.game.UdidService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(other);
        shadowOf(app.getPackageManager()).addIntentFilterForService(other, new IntentFilter(ACTION));
        // The service is found but cannot be bound, which must reach onFailure as an
        // IllegalStateException.
        shadowOf(app).declareComponentUnbindable(other);

        Outcome outcome = request(new UdidClient(app));

        assertTrue(outcome.error.get() instanceof IllegalStateException);
    }

    @Test
    public void failsWithoutPermissionOrServices() throws Exception {
        // Without the grant the failure is the permission exception; with the grant but no
        // matching service, it is the not-available exception.
        Outcome denied = request(new UdidClient(app));
        assertTrue(denied.error.get() instanceof OpenUDIDServicesPermissionException);

        shadowOf(app).grantPermissions(app.getPackageName() + ".permission.OPEN_UDID");
        Outcome none = request(new UdidClient(app));
        assertTrue(none.error.get() instanceof OpenUDIDServicesNotAvailableException);
    }

    private static Outcome request(UdidClient client) throws InterruptedException {
        Outcome outcome = new Outcome();
        client.requestUdid(outcome);
        // Up to 100 rounds of idling plus a 50 ms wait, about 5 s in all, stopping once the latch
        // reaches zero; the assertion after the loop fails the test if no callback came.
        for (int i = 0; i < 100 && outcome.done.getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            outcome.done.await(50, TimeUnit.MILLISECONDS);
        }
        assertEquals(0, outcome.done.getCount());
        return outcome;
    }

    /**
     * Whichever callback fires stores its value and counts down the one latch, so request stops
     * waiting on success and on failure alike.
     */
    private static final class Outcome implements UdidClient.UdidCallback {
        final AtomicReference<String> udid = new AtomicReference<>();
        final AtomicReference<Exception> error = new AtomicReference<>();
        final CountDownLatch done = new CountDownLatch(1);

        @Override
        public void onSuccess(String id) {
            udid.set(id);
            done.countDown();
        }

        @Override
        public void onFailure(Exception e) {
            error.set(e);
            done.countDown();
        }
    }
}
