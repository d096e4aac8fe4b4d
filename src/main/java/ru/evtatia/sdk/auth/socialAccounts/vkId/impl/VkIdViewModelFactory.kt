/*
 * Builds the VK ID screen's RuntimeViewModel. Its initial output shows Progress and runs authorize
 * as an input, whose result becomes the first action. Logic keeps the state and emits Finish for
 * SignedIn or Cancel for Cancelled. authorize turns the callback of VKID.authorize into a suspend
 * call that yields exactly one action.
 */
package ru.evtatia.sdk.auth.socialAccounts.vkId.impl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.vk.id.VKID
import kotlinx.coroutines.suspendCancellableCoroutine
import ru.evtatia.sdk.auth.socialAccounts.vkId.VkId
import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.march.input
import ru.evtatia.sdk.march.output
import kotlin.coroutines.resume

/**
 * Makes the VK ID screen's view model: it shows progress while VK ID signs in, then ends with the
 * account's silent token and uuid, or cancelled.
 */
internal class VkIdViewModelFactory : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        RuntimeViewModel<VkId.State, VkId.Action, VkId.Effect>(
            "VkId",
            {
                Out(VkId.State.Progress) {
                    input { showState(VkId.State.Progress) }
                    // Suspends until VK ID calls back, then returns the action that logic
                    // receives.
                    input { authorize() }
                }
            },
            {
                { state, action ->
                    val effect = when (action) {
                        is VkId.Action.SignedIn -> VkId.Effect.Finish(action.silentToken, action.uuid)
                        // A cancelled sign-in carries no data, so the screen ends without a
                        // result.
                        VkId.Action.Cancelled -> VkId.Effect.Cancel
                    }
                    // The state stays Progress; only the effect changes what the user sees.
                    Out(state) {
                        output { showEffect(effect) }
                        input(source)
                    }
                }
            }
        ) as T

    /**
     * SignedIn is returned only when both values arrive non-null. For example, token "t" with uuid
     * null resumes with Cancelled.
     */
    private suspend fun authorize(): VkId.Action = suspendCancellableCoroutine { continuation ->
        VKID.authorize { silentToken, uuid ->
            continuation.resume(
                if (silentToken != null && uuid != null) VkId.Action.SignedIn(silentToken, uuid) else VkId.Action.Cancelled
            )
        }
    }
}
