package ru.evtatia.sdk.auth

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.core.content.IntentCompat
import retrofit2.Retrofit
import ru.evtatia.sdk.auth.api.di.AccountApiModule
import ru.evtatia.sdk.auth.api.login.LoginApi
import ru.evtatia.sdk.auth.api.login.LoginRepository
import ru.evtatia.sdk.auth.net.utils.HttpClientFactory
import ru.evtatia.sdk.auth.router.AuthNavHost
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.auth.router.auth.AuthRouter
import ru.evtatia.sdk.auth.utils.ErrorMessageMapper
import ru.evtatia.sdk.guiCompose.theme.YooTheme

/**
 * Runs the auth flow for the [Config] of its Intent ([EvtaTiaAuth.auth]): the nav host starts on
 * the loading screen; closing the flow finishes the activity.
 */
class AuthEntryActivity : ComponentActivity() {
    val config: Config by lazy {
        checkNotNull(IntentCompat.getParcelableExtra(intent, EXTRA_CONFIG, Config::class.java)) { "No auth config" }
    }

    /** The account API at [Config.apiHost], over the auth client. */
    private val retrofit: Retrofit by lazy {
        val client = HttpClientFactory.createClient(this, null, false, null, null)
        AccountApiModule().retrofit(client, checkNotNull(config.apiHost))
    }

    internal val loginRepository: LoginRepository by lazy {
        LoginRepository(retrofit.create(LoginApi::class.java), { config.accessToken.orEmpty() }, LocationProvider.provideLocationHeaderManager())
    }

    /** The flow's back stack; it starts on the loading screen, or on the profile. */
    internal val router by lazy {
        val start = if (intent.getBooleanExtra(EXTRA_PASSPORT, false)) AuthRoute.PassportProfile() else AuthRoute.AuthLoading()
        AuthRouter(start) { finish() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val resourceMapper = ErrorMessageMapper(this)
        setContent {
            YooTheme {
                AuthNavHost(router, config, retrofit, loginRepository, resourceMapper)
            }
        }
    }

    companion object {
        const val EXTRA_CONFIG = "config"
        const val EXTRA_PASSPORT = "passport"
    }
}
