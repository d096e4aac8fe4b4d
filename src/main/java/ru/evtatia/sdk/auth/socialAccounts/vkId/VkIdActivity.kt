/*
 * Hosts VK ID sign-in. It draws Compose content themed by the caller's config style, and
 * VkIdController drives it with the view model and two callbacks. Every effect ends the activity.
 * Finish first sets RESULT_OK with the token and uuid. Cancel finishes without setting a result,
 * so the caller gets the default cancelled result.
 */
package ru.evtatia.sdk.auth.socialAccounts.vkId

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.IntentCompat
import ru.evtatia.sdk.auth.Config
import ru.evtatia.sdk.auth.socialAccounts.vkId.impl.VkIdViewModelFactory
import ru.evtatia.sdk.auth.socialAccounts.vkId.presentation.VkIdController
import ru.evtatia.sdk.march.RuntimeViewModel
import themed.StyledTheme

/**
 * Sign-in with VK ID, started for a result (extra "config"). RESULT_OK carries the extras
 * `ru.evtatia.sdk.auth.VkIdSilentToken` and `ru.evtatia.sdk.auth.VkIdUuid`; a cancelled sign-in
 * or back finishes without a result.
 */
class VkIdActivity : AppCompatActivity() {

    /**
     * The viewModels delegate keeps one model per activity across configuration changes, so a
     * sign-in under way is not restarted on rotation.
     */
    val viewModel: RuntimeViewModel<VkId.State, VkId.Action, VkId.Effect> by viewModels { VkIdViewModelFactory() }

    private fun showEffect(effect: VkId.Effect) {
        // Only Finish carries data; any other effect, which here is Cancel, falls through to
        // finish with no result set.
        if (effect is VkId.Effect.Finish) {
            setResult(
                RESULT_OK,
                Intent()
                    .putExtra("ru.evtatia.sdk.auth.VkIdSilentToken", effect.silentToken)
                    .putExtra("ru.evtatia.sdk.auth.VkIdUuid", effect.uuid)
            )
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing or absent "config" extra gives null, and StyledTheme then receives a null
        // style.
        val config = IntentCompat.getParcelableExtra(intent, "config", Config::class.java)
        setContent {
            StyledTheme(config?.style) {
                // Effects go to showEffect, and finish itself is handed over as the second
                // callback.
                VkIdController(viewModel, ::showEffect, ::finish)
            }
        }
    }
}
