/*
 * Decides whether the Didomi consent SDK should be initialized. It first reads the stored
 * compliance JSON from shared preferences, then falls back to the in-memory cached result, and
 * finally posts app details to the server check endpoint. All of this work runs on the IO
 * dispatcher. A parsed server answer is cached, and any failure of the network step yields true.
 */
package games.my.mrgs.didomi.internal.api

import android.content.Context
import android.util.Log
import app.utils.AppInfo
import games.my.mrgs.internal.GdprStorage
import games.my.mrgs.internal.ApiUrls
import network.HttpClient
import games.my.mrgs.internal.api.DefaultHeadersInterceptor
import games.my.mrgs.internal.api.MediaType

import games.my.mrgs.internal.api.RetryRequestInterceptorV2
import games.my.mrgs.internal.api.httpRequest
import games.my.mrgs.internal.api.postJson
import games.my.mrgs.internal.api.withRetry
import games.my.mrgs.internal.api.withTimeout
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.concurrent.TimeUnit

internal class Api(private val hosts: ApiUrls) {

    /**
     * The client-wide timeouts are 30 seconds, while the request below also sets its own timeouts
     * and retry count through withTimeout and withRetry.
     */
    private val httpClient = HttpClient.Builder()
        .connectTimeout(30000L, TimeUnit.MILLISECONDS)
        .readTimeout(30000L, TimeUnit.MILLISECONDS)
        .addInterceptor(RetryRequestInterceptorV2())
        .addInterceptor(DefaultHeadersInterceptor())
        .build()

    // Result of the last successful server check, used when no compliance info is stored
    private var cachedDidomiResult: Boolean? = null

    /**
     * The sources are checked in a fixed order: the stored compliance info decides whenever it
     * parses, the cache is used only when that read fails, and the network is used last.
     */
    internal suspend fun shouldInitializeDidomi(context: Context, didomiKey: String): Boolean =
        withContext(Dispatchers.IO) {
            try {
                val preferences = context.getSharedPreferences("mrgsgdpr", Context.MODE_PRIVATE)
                val complianceInfo =
                    JSONObject(preferences.getString("latest_compliance", null) ?: throw NullPointerException())
                // Only the value 1 means true, so a stored 0 or 2 returns false without any
                // network call.
                return@withContext complianceInfo.getInt("showDidomi") == 1
            } catch (e: Exception) {
                Log.d("MRGSDidomi", "Couldn't read compliance info, cause: ${e.message}")
                // This returns only when the cache is non-null; with an empty cache, execution
                // falls through to the server request.
                cachedDidomiResult?.let { return@withContext it }
            }
            val baseUrl = hosts.apiBaseUrl + "pub/checkDidomi.php"
            var extendedUrl = baseUrl
            val gdprHash = GdprStorage.getGdprHash()
            // The query parameter is added only when a hash exists, giving baseUrl +
            // "pub/checkDidomi.php?gdprHash=<hash>", and otherwise the bare endpoint.
            if (gdprHash.isPresent) {
                extendedUrl += "?gdprHash=${gdprHash.get()}"
            }
            val appInfo = AppInfo.getInstance()
            val request = httpRequest {
                url(extendedUrl)
                postJson(MediaType.APPLICATION_JSON) {
                    put("didomiAppKey", didomiKey)
                    put("appVersion", appInfo.applicationVersion)
                    put("appBuild", appInfo.applicationBuild)
                    put("libVersion", "6.24.0:11418")
                }
                withTimeout {
                    connectTimeout(TimeUnit.SECONDS.toMillis(15L))
                    readTimeout(TimeUnit.SECONDS.toMillis(15L))
                    writeTimeout(TimeUnit.SECONDS.toMillis(20L))
                }
                withRetry {
                    maxRetries(3)
                }
            }
            try {
                // A null body throws here through !!, and the catch below handles it like any
                // other failure.
                val responseBody = httpClient.newCall(request).execute().body!!
                val jsonResponse = JSONObject(responseBody)
                // The server nests the flag inside a "response" object, unlike the stored
                // compliance JSON, which has it at the top level.
                val result = jsonResponse.getJSONObject("response").getInt("showDidomi") == 1
                // Only a fully parsed answer is cached, so a failed call leaves any earlier cached
                // value in place.
                cachedDidomiResult = result
                return@withContext result
            } catch (e: Exception) {
                Log.d("MRGSDidomi", "Couldn't check didomi, cause: ${e.message}")
            }
            // Any network or parse failure defaults to initializing Didomi, and this default is
            // not cached.
            return@withContext true
        }
}
