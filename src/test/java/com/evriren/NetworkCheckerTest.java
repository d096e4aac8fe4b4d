/*
 * Tests the reachability check against a local test backend. The callback gets 0 when the status
 * is in the allowed list, the status itself when it is not, -2 with a message when the backend
 * cannot be reached, and -1 with no request sent when the device has no active network.
 */
package com.evriren;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The backend reachability check: which answers let the launch go on and which codes it reports. */
@RunWith(RobolectricTestRunner.class)
public class NetworkCheckerTest {
    /**
     * Only 200 and 204 count as success.
     */
    private static final Integer[] ALLOWED = {200, 204};

    private final Context context = RuntimeEnvironment.getApplication();
    private TestBackend backend;
    private int code;
    private String message;

    @Before
    public void setUp() throws Exception {
        backend = new TestBackend();
    }

    @After
    public void tearDown() {
        backend.close();
    }

    private void check(String url) {
        // The callback stores its results in fields, and the tests read them right after check
        // returns, so they rely on the callback having run by then.
        NetworkChecker.checkConnection(context, url, ALLOWED, (error, errorMessage) -> {
            code = error;
            message = errorMessage;
        });
    }

    @Test
    public void allowedResponseCodePasses() {
        backend.status = 204;
        check(backend.url());
        // The message is the assertion text, so a failure shows why the check failed.
        assertEquals(message, 0, code);
        assertEquals(1, backend.requests.get());
    }

    @Test
    public void refusedResponseCodeIsReported() {
        backend.status = 503;
        check(backend.url());
        assertEquals(503, code);
    }

    @Test
    public void unreachableBackendIsMinusTwo() {
        String url = backend.url();
        // Closing the backend before the check makes the connection fail, which is reported as -2.
        backend.close();
        check(url);
        assertEquals(-2, code);
        org.junit.Assert.assertNotNull(message);
    }

    @Test
    public void offlineDeviceIsMinusOneWithoutRequest() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network info means offline: the check reports -1, and the request count of 0
        // shows no request was sent.
        shadowOf(cm).setActiveNetworkInfo(null);
        check(backend.url());
        assertEquals(-1, code);
        assertEquals(0, backend.requests.get());
    }
}
