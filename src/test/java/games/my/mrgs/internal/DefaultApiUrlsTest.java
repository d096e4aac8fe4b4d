/*
 * Sets and clears a custom host on DefaultApiUrls and checks the URLs it builds. Page and OAuth
 * URLs use the host itself, while API and metrics URLs use a twin host with -api added to the
 * first label. After a reset, the URLs come from HostProvider's current host over https.
 */
package games.my.mrgs.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import games.my.mrgs.internal.api.HostProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The host setting that points every service URL at another backend, and back. */
@RunWith(RobolectricTestRunner.class)
public class DefaultApiUrlsTest {

    @Test
    public void customHostServesThePagesAndItsApiTwinTheApiUntilReset() {
        InternalMrgService.setAppContext(RuntimeEnvironment.getApplication());
        DefaultApiUrls urls = new DefaultApiUrls();

        urls.setHost("https://mrgs.example.org");

        assertEquals("https://mrgs.example.org/oauth/token/", urls.getOAuthTokenUrl());
        // The twin inserts -api after the first label, so mrgs.example.org becomes
        // mrgs-api.example.org.
        assertEquals("https://mrgs-api.example.org/api/7/event/metrics/add/", urls.getMetricsUrl("7"));
        // The path's double leading slash still gives a single slash after the app id.
        assertEquals("https://mrgs-api.example.org/api/7/email/add/", urls.getApiUrl("7", "//email/add/"));
        // HostProvider is not running while a custom host is set.
        assertFalse(HostProvider.getInstance().isRunning());

        // null clears the custom host, so URLs are built from HostProvider's current host again.
        urls.setHost(null);

        String current = HostProvider.getInstance().getCurrentHost();
        assertTrue(urls.getOAuthTokenUrl().startsWith("https://" + current));
    }

    @Test
    public void resetAfterAPlainHttpHostGoesBackToHttps() {
        InternalMrgService.setAppContext(RuntimeEnvironment.getApplication());
        DefaultApiUrls urls = new DefaultApiUrls();

        urls.setHost("http://mrgs.example.org");
        // The custom host's http scheme carries over to the API twin.
        assertEquals("http://mrgs-api.example.org/api/7/event/metrics/add/", urls.getMetricsUrl("7"));

        urls.setHost(null);

        // After the reset the scheme is https again, not the http of the cleared host.
        assertTrue(urls.getMetricsUrl("7").startsWith("https://"));
        assertTrue(urls.getOAuthTokenUrl().startsWith("https://"));
    }
}
