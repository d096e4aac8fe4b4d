/*
 * Wraps Google Play services and Firebase calls behind IPlatform and turns the repository's result
 * types into this package's GoogleData and GoogleFirebaseToken. Building FirebaseOptions and
 * checking for Play services catch their exceptions and return null or NotFound instead. Token
 * requests pass straight through to Repository, and the callback is run once for each result the
 * repository delivers.
 */
package com.eltenix.push.internal.platform

import android.content.Context
import com.eltenix.analytics.external.DTDLogLevel
import com.eltenix.analytics.internal.bridge.EventsRouter
import com.eltenix.push.internal.platform.repository.GoogleServicesResult
import com.eltenix.push.internal.platform.repository.Repository
import com.eltenix.push.internal.platform.repository.TokenResult
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.FirebaseOptions

internal class Platform(private val context: Context) : IPlatform {
    /**
     * Built on first use only; loadFirebaseOptions never touches it, while searchGoogleServices
     * and loadFirebaseToken create it.
     */
    private val repository by lazy { Repository(context) }

    override fun loadFirebaseOptions(
        senderId: String,
        projectId: String,
        mobilesdkIdApp: String,
        currentKey: String
    ) : FirebaseOptions? = try {
        // The builder rejects an empty application id or api key
        FirebaseOptions.Builder()
            .setApplicationId(mobilesdkIdApp)
            .setApiKey(currentKey)
            .setGcmSenderId(senderId)
            .setProjectId(projectId)
            .build()
    } catch (e: Exception) {
        // Any builder failure is logged and turned into null, so callers get no exception.
        EventsRouter.sendLog(DTDLogLevel.Error, "FirebaseOptionsLoader", e)
        null
    }

    override fun searchGoogleServices(): GoogleData {
        val result: GoogleServicesResult = try {
            // Checks against the repository's context, not the one passed to Platform.
            val code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(repository.context)
            // Any code other than SUCCESS becomes NotFound, with the numeric code kept in the
            // message.
            if (code == ConnectionResult.SUCCESS) {
                GoogleServicesResult.Found
            } else {
                GoogleServicesResult.NotFound("This device is not supported. Code: $code", null)
            }
        } catch (e: Exception) {
            // The thrown exception is kept in NotFound so the caller can log it.
            GoogleServicesResult.NotFound("checkPlayServices:", e)
        }
        // Copies the repository result into GoogleData, keeping the message and exception for the
        // not-found case.
        return when (result) {
            is GoogleServicesResult.Found -> GoogleData.GoogleServicesIsFound
            is GoogleServicesResult.NotFound -> GoogleData.GoogleServicesNotFound(result.message, result.exception)
        }
    }

    override fun loadFirebaseToken(fireBaseToken: (GoogleFirebaseToken) -> Unit) {
        repository.requestFirebaseToken {
            // Each TokenResult is copied into the matching GoogleFirebaseToken, keeping the token
            // or the failure message.
            when (it) {
                is TokenResult.Success -> {
                    fireBaseToken(GoogleFirebaseToken.Success(it.token))
                }
                is TokenResult.Failed -> {
                    fireBaseToken(GoogleFirebaseToken.Failed(it.message))
                }
            }
        }
    }
}
