package ru.evtatia.sdk.auth.auxToken

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import ru.evtatia.sdk.auth.auxToken.di.AuxTokenComponent
import ru.evtatia.sdk.guiCompose.theme.YooTheme

/**
 * Asks the signed-in user to let another client application act for the account, and issues that
 * application an aux token. A host application starts it for a result: RESULT_OK with the token in
 * the extra "auxToken", or RESULT_CANCELED. Its Intent carries the account API host, the access
 * token, the application's client id and the scopes it asks for.
 */
class AuxTokenIssueActivity : ComponentActivity() {
    val scopes: Lazy<List<String>> = lazy { intent.getStringArrayListExtra(EXTRA_SCOPES).orEmpty() }
    val accessToken: Lazy<String> = lazy { checkNotNull(intent.getStringExtra(EXTRA_ACCESS_TOKEN)) { "No access token" } }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val clientId = checkNotNull(intent.getStringExtra(EXTRA_CLIENT_ID)) { "No client id" }
        val apiHost = checkNotNull(intent.getStringExtra(EXTRA_API_HOST)) { "No API host" }
        val content = AuxTokenIssueContent(clientId, this, AuxTokenComponent(this, apiHost, clientId))
        setContent { YooTheme { content() } }
    }

    companion object {
        const val EXTRA_API_HOST = "ru.evtatia.sdk.auth.apiHost"
        const val EXTRA_ACCESS_TOKEN = "ru.evtatia.sdk.auth.accessToken"
        const val EXTRA_CLIENT_ID = "ru.evtatia.sdk.auth.clientId"
        const val EXTRA_SCOPES = "ru.evtatia.sdk.auth.scopes"
    }
}
