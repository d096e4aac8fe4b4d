package ru.evtatia.sdk.auth.socialAccounts.vkId

/**
 * Sign-in with VK ID: the VK ID SDK signs the user in and hands back a silent token and a uuid,
 * which are the screen's result.
 */
interface VkId {
    sealed interface State {
        /** The sign-in is under way. */
        data object Progress : State
    }

    sealed interface Action {
        data class SignedIn(val silentToken: String, val uuid: String) : Action
        data object Cancelled : Action
    }

    sealed interface Effect {
        /** Ends the screen with RESULT_OK and the token and uuid. */
        data class Finish(val silentToken: String, val uuid: String) : Effect

        /** Ends the screen without a result. */
        data object Cancel : Effect
    }
}
