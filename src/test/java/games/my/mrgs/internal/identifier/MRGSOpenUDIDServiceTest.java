/*
 * Exercises the OpenUDID service by Messenger round trip. It saves an id through OpenUdidStorage,
 * binds the service that Robolectric builds with the OPEN_UDID action, and sends requests whose
 * replyTo is a handler on the main looper. It then idles that looper so the request and the reply
 * are both handled before it checks the reply's what and data.
 */
package games.my.mrgs.internal.identifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import app.identity.OpenUdidStorage;
import games.my.mrgs.internal.InternalMrgService;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The bound service through which other apps of the publisher read this app's OpenUDID. */
@RunWith(RobolectricTestRunner.class)
public class MRGSOpenUDIDServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void answersTheKeptIdAndAnEmptyReplyToOtherRequests() throws Exception {
        // The app context is set before the storage save and the service's creation, so both work
        // against this test's application.
        InternalMrgService.setAppContext(app);
        new OpenUdidStorage().save("kept-udid-123456");
        IBinder binder = Robolectric.buildService(MRGSOpenUDIDService.class).create().get()
                .onBind(new Intent("games.my.mrgs.intent.action.OPEN_UDID"));
        Messenger service = new Messenger(binder);

        AtomicReference<Message> reply = new AtomicReference<>();
        Messenger client = new Messenger(new Handler(Looper.getMainLooper(), msg -> {
            // The looper recycles a Message once dispatch returns, so a copy is kept for the
            // asserts.
            reply.set(Message.obtain(msg));
            return true;
        }));

        Message request = Message.obtain(null, MRGSOpenUDIDService.MSG_GET_UDID);
        request.replyTo = client;
        service.send(request);
        // Runs the main looper's queue so the request and the reply are delivered before the
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MRGSOpenUDIDService.MSG_GET_UDID, reply.get().what);
        assertEquals("kept-udid-123456", reply.get().getData().getString("udid"));

        // Any code other than MSG_GET_UDID. The reply echoes what = 7 with data that holds no
        // "udid".
        Message other = Message.obtain(null, 7);
        other.replyTo = client;
        service.send(other);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, reply.get().what);
        assertNull(reply.get().getData().getString("udid"));
    }
}
