/*
 * Tests ResponseCodec.handleResponse against a local HTTPS CollectorServer. answer() sets the
 * server's next status and body, then opens a connection that trusts only the server's trust
 * manager. It passes that connection to handleResponse and disconnects afterwards. Each assertion
 * checks which result type a status and body pair produces.
 */
package ru.fp.sdk.corext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import fpcollector.CollectorServer;

import static org.junit.Assert.assertTrue;

/** How the collector's answers are read: the routing by status and the fallbacks of a bad body. */
@RunWith(RobolectricTestRunner.class)
public class ResponseCodecTest {
    private CollectorServer server;

    @Before
    public void setUp() throws Exception {
        server = new CollectorServer();
    }

    @After
    public void tearDown() {
        server.close();
    }

    private Payload answer(int status, String body) throws Exception {
        server.answer(status, body);
        HttpsURLConnection conn = (HttpsURLConnection) new URL(server.url()).openConnection();
        // The SSLContext is built per connection with the server's trust manager, so the server's
        // certificate is accepted for this connection alone and no global default changes.
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, new TrustManager[]{server.trustManager()}, null);
        conn.setSSLSocketFactory(context.getSocketFactory());
        try {
            return ResponseCodec.handleResponse(conn, "GET", System.currentTimeMillis());
        } finally {
            // Runs even when handleResponse throws, so no connection is left open between cases.
            conn.disconnect();
        }
    }

    @Test
    public void okAnswerWithoutBodyIsEmptyResponse() throws Exception {
        assertTrue(answer(200, null) instanceof EmptyResponse);
    }

    @Test
    public void errorStatusesAndUnreadableBodies() throws Exception {
        // 500 and 505 give ErrorResult while 506 does not, so 505 is the upper bound of the error
        // range. A 200 answer with no body gives EmptyResponse, and a 200 answer with any body,
        // readable JSON or not, gives ConfigProvider2.
        assertTrue(answer(500, "down") instanceof ErrorResult);
        assertTrue(answer(505, null) instanceof ErrorResult);
        assertTrue(answer(506, null) instanceof WrappedSettingsProvider);
        assertTrue(answer(404, "missing") instanceof WrappedSettingsProvider);
        assertTrue(answer(201, "{}") instanceof WrappedSettingsProvider);
        assertTrue(answer(200, "not json") instanceof ConfigProvider2);
        assertTrue(answer(200, "{}") instanceof ConfigProvider2);
    }
}
