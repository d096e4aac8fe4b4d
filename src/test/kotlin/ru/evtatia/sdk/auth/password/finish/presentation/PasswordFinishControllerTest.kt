/*
 * Tests the screen shown after a password change: pressing Sign in either starts a new login in a
 * separate AuthEntryActivity or, for the WEBBANKIR product type, continues inside the same router.
 * show builds the view model from its factory and a Config whose product type the test picks. The
 * router starts on the finish route and its close callback does nothing.
 */
package ru.evtatia.sdk.auth.password.finish.presentation

import android.app.Activity
import android.content.Intent
import androidx.core.content.IntentCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.evtatia.sdk.auth.AuthEntryActivity
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.password.finish.impl.PasswordFinishViewModelFactory
import ru.evtatia.sdk.auth.router.AuthRoute
import ru.evtatia.sdk.auth.router.auth.AuthRouter
import ru.evtatia.sdk.guiCompose.ComposeHost
import ru.evtatia.sdk.guiCompose.theme.YooTheme
import ru.evtatia.sdk.march.RuntimeViewModel

@RunWith(RobolectricTestRunner::class)
class PasswordFinishControllerTest {
    private val route = AuthRoute.PasswordFinish(ProcessType.CHANGE_PASSWORD)
    private val router = AuthRouter(route) {}

    private fun show(productType: Config.ProductType): Activity {
        @Suppress("UNCHECKED_CAST")
        val viewModel = PasswordFinishViewModelFactory().create(RuntimeViewModel::class.java) as PasswordFinishViewModel
        // The EMAIL process type here means the LOGIN found in the started intent comes from the
        // controller, not from this config.
        val config = Config(Config.Origin.WALLET, processType = Config.ProcessType.EMAIL, productType = productType)
        return ComposeHost.show { YooTheme { PasswordFinishController(viewModel, route, config, router) } }
    }

    @Test
    fun signsInAgainWithTheNewPasswordAndEndsWithThatResult() {
        val activity = show(Config.ProductType.DEFAULT)

        ComposeHost.click(activity.window.decorView, "Sign in")
        // Reading this property takes the started activity off Robolectric's record.
        val login = shadowOf(activity).nextStartedActivityForResult
        assertEquals(AuthEntryActivity::class.java.name, login.intent.component!!.className)
        val config = IntentCompat.getParcelableExtra(login.intent, AuthEntryActivity.EXTRA_CONFIG, Config::class.java)!!
        assertEquals(Config.ProcessType.LOGIN, config.processType)

        // Returns RESULT_OK with a token to the activity, as the login screen would.
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, Intent().putExtra("accessToken", "tok-2"))
        ComposeHost.idle()
        assertTrue(activity.isFinishing)
        // The activity finishes with code 100, not RESULT_OK, and passes the token tok-2 on.
        assertEquals(100, shadowOf(activity).resultCode)
        assertEquals("tok-2", shadowOf(activity).resultIntent.getStringExtra("accessToken"))
    }

    @Test
    fun aWebbankirProductSignsInAgainInTheSameFlow() {
        val activity = show(Config.ProductType.WEBBANKIR)

        ComposeHost.click(activity.window.decorView, "Sign in")

        // The router moves to AuthLoading and no activity is started.
        assertEquals(AuthRoute.AuthLoading(), router.current)
        assertEquals(null, shadowOf(activity).nextStartedActivityForResult)
    }
}
