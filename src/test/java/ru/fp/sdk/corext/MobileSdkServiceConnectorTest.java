/*
 * One Robolectric test of MobileSdkServiceConnector. It registers MobileSdkService's binder with
 * the shadow application, so bindService for that intent connects to it. It then checks that
 * serviceState holds the service after bind, holds null after unbind, and that one connection was
 * unbound.
 */
package ru.fp.sdk.corext;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.fp.sdk.corext.manifest.MobileSdkService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** The SDK's bound service: declared in the manifest, bound by the connector, answering with itself. */
@RunWith(RobolectricTestRunner.class)
public class MobileSdkServiceConnectorTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void bindPublishesTheServiceAndUnbindClearsIt() throws Exception {
        ComponentName component = new ComponentName(context, MobileSdkService.class);
        // getServiceInfo throws NameNotFoundException for a service the manifest does not declare,
        // so this line checks the declaration.
        context.getPackageManager().getServiceInfo(component, 0);
        MobileSdkService service = Robolectric.setupService(MobileSdkService.class);
        Intent intent = new Intent(context, MobileSdkService.class);
        // Robolectric answers a bindService for this intent with this component and the binder
        // from onBind.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                intent, component, service.onBind(intent));

        MobileSdkServiceConnector connector = new MobileSdkServiceConnector(new AppContextSource(context));
        connector.bind();
        // Robolectric delivers onServiceConnected through the main looper, so the looper is idled
        // before serviceState is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(service, connector.serviceState.getValue());

        connector.unbind();
        // unbind clears the state at once, without idling the looper.
        assertNull(connector.serviceState.getValue());
        // Exactly one connection was unbound, so bind opened no extra connection.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
    }
}
