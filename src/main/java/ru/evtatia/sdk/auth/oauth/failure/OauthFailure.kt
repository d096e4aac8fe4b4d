package ru.evtatia.sdk.auth.oauth.failure

import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.march.input
import ru.evtatia.sdk.march.output

/** The OAuth failure screen's only state: the fixed failure. */
data object FailureModel

/** The screen's action: its exit button. */
sealed interface OauthFailureEvent {
    data object Init : OauthFailureEvent
}

/** What the screen asks its host: leave the failure. */
sealed interface OauthFailureEffect {
    data object Close : OauthFailureEffect
}

/**
 * The failure screen's view model: every action asks the host to leave the failure.
 */
fun createOauthFailureViewModel() = RuntimeViewModel<FailureModel, OauthFailureEvent, OauthFailureEffect>(
    featureName = "OauthFailure",
    initial = { Out(FailureModel) { input { showState(state) } } },
    logic = {
        { current, _ ->
            Out(current) {
                output { showEffect(OauthFailureEffect.Close) }
                input { showState(state) }
            }
        }
    }
)
