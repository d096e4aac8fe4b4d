/*
 * Builds the SDK's image loader around a given OkHttpClient and loads an SVG card logo from a
 * local server. The client adds an X-Client header to each request, and the server's copy of that
 * header shows that the loader used this client. Robolectric's main looper does not run on its
 * own, so the test pumps it until the load finishes or 20 seconds pass, then reads the result.
 */
package spay.payment

import android.content.Context
import android.os.Looper
import coil.request.ImageRequest
import coil.request.SuccessResult
import dagger.internal.InstanceFactory
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import mockwebserver3.MockResponse
import mockwebserver3.MockWebServer
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ImageLoaderProviderTest {
    private val server = MockWebServer()

    @After
    fun tearDown() = server.close()

    @Test
    fun svgCardLogoIsFetchedWithTheSdkClientAndDecoded() {
        server.start()
        server.enqueue(
            MockResponse.Builder().code(200).addHeader("Content-Type", "image/svg+xml")
                .body("""<svg xmlns="http://www.w3.org/2000/svg" width="40" height="24"><rect width="40" height="24" fill="#1a9f29"/></svg>""")
                .build()
        )
        val context = RuntimeEnvironment.getApplication() as Context
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            chain.proceed(chain.request().newBuilder().header("X-Client", "spay").build())
        }.build()

        // InstanceFactory wraps the context as a provider; the lambda supplies the client.
        val loader = ImageLoaderProvider(InstanceFactory.create(context), { client }).get()
        val job = loader.enqueue(ImageRequest.Builder(context).data(server.url("/logo.svg").toString()).build()).job
        val deadline = System.currentTimeMillis() + 20_000
        // Pumps the main looper every 10 ms so the load's main-thread steps can run until the job
        // completes or the deadline passes.
        while (!job.isCompleted && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // withTimeout limits the final await to one second, so a load that never finished fails
        // instead of blocking the test.
        val result = runBlocking { withTimeout(1_000) { job.await() } }

        assertTrue(result.toString(), result is SuccessResult)
        val drawable = (result as SuccessResult).drawable
        // scaled to the screen, in the 40:24 shape of the SVG
        assertEquals(drawable.intrinsicWidth * 24, drawable.intrinsicHeight * 40)
        assertEquals("spay", server.takeRequest().headers["X-Client"])
    }
}
