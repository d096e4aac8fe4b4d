/*
 * Reads the auth config and the QR process id from the launching Intent, builds one sign-in API
 * client for the config's host and token, and shows the QR sign-in navigation inside the app
 * theme. The client and the token travel together in a QrAuthComponent, so every screen of the
 * flow calls the API as the account whose token the config carries. A missing config, process id
 * or host stops the activity in onCreate instead of starting a flow without them.
 */
package ru.evtatia.sdk.auth.qrAuth

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.core.content.IntentCompat
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.EvtaTiaAuth
import ru.evtatia.sdk.auth.qrAuth.di.QrAuthComponent
import ru.evtatia.sdk.auth.qrAuth.navigation.QrAuthNavHost
import ru.evtatia.sdk.auth.utils.ErrorMessageMapper
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import ru.evtatia.sdk.signInApi.SignInApiImpl
import ru.evtatia.sdk.signInApi.SignInSdkConfig

/**
 * Hosts the QR sign-in flow ([EvtaTiaAuth.qrAuth]) for the scanned process of its Intent:
 * the sign-in API at [Config.apiHost] with the signed-in account's [Config.accessToken], as the
 * flow's decline worker reaches it.
 */
class QrAuthActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // checkNotNull throws IllegalStateException with this message when the Intent has no
        // Config extra; IntentCompat reads the typed parcelable the same way on old and new API
        // levels.
        val config = checkNotNull(IntentCompat.getParcelableExtra(intent, EXTRA_CONFIG, Config::class.java)) { "No auth config" }
        val processId = checkNotNull(intent.getStringExtra(EXTRA_PROCESS_ID)) { "No QR sign-in process" }
        // A null access token becomes an empty string here, and that same value goes both to the
        // API client and to the component.
        val token = config.accessToken.orEmpty()
        val signInApi = SignInApiImpl(
            SignInSdkConfig(
                host = checkNotNull(config.apiHost),
                token = token,
                applicationUserAgent = config.applicationUserAgent,
                isDebug = config.isDebugMode
            )
        )
        // Made once per onCreate with this activity as its context and handed to the navigation
        // host, which passes it on to the screens.
        val resourceMapper = ErrorMessageMapper(this)
        setContent {
            YooTheme {
                QrAuthNavHost(QrAuthComponent(signInApi, token), config, processId, resourceMapper)
            }
        }
    }

    companion object {
        const val EXTRA_CONFIG = "config"
        const val EXTRA_PROCESS_ID = "processId"
    }
}
