package ru.evtatia.sdk.auth.finishing.success.impl

import ru.evtatia.sdk.auth.finishing.success.Action
import ru.evtatia.sdk.auth.finishing.success.Content
import ru.evtatia.sdk.auth.finishing.success.ErrorAccount
import ru.evtatia.sdk.auth.finishing.success.ErrorAcquire
import ru.evtatia.sdk.auth.finishing.success.Event
import ru.evtatia.sdk.auth.finishing.success.FailAccount
import ru.evtatia.sdk.auth.finishing.success.FailAcquire
import ru.evtatia.sdk.auth.finishing.success.Finish
import ru.evtatia.sdk.auth.finishing.success.FinishingViewState
import ru.evtatia.sdk.auth.finishing.success.LoadAccount
import ru.evtatia.sdk.auth.finishing.success.LoadAcquire
import ru.evtatia.sdk.auth.finishing.success.LoadAppInfo
import ru.evtatia.sdk.auth.finishing.success.Loading
import ru.evtatia.sdk.auth.finishing.success.NextStep
import ru.evtatia.sdk.auth.finishing.success.ShowAcquireFailure
import ru.evtatia.sdk.auth.finishing.success.ShowNextStep
import ru.evtatia.sdk.auth.api.model.FeatureFailure
import ru.evtatia.sdk.auth.finishing.success.SuccessAccount
import ru.evtatia.sdk.auth.finishing.success.UpdateAccount
import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.input
import ru.evtatia.sdk.march.output

/**
 * The end of a successful process: the app consent (if an app asks), the access token, the
 * account, then [Finish] with both. A refused authorization is shown on the failure screen; any
 * other failed step shows its error until it is retried.
 */
internal class AuthFinishingSuccessReducer(
    private val showState: suspend (FinishingViewState) -> Action,
    private val showEffect: suspend (Event) -> Unit,
    private val source: suspend () -> Action,
    private val interactor: AuthFinishingSuccessInteractor,
) : (FinishingViewState, Action) -> Out<FinishingViewState, Action> {

    override fun invoke(state: FinishingViewState, action: Action): Out<FinishingViewState, Action> = when (action) {
        is LoadAppInfo -> Out(Content(action.applicationInfo)) { input { showState(this.state) } }

        is LoadAcquire -> Out(Loading) {
            input { showState(this.state) }
            input { interactor.acquire(action.processType, action.processId) }
        }

        is LoadAccount -> Out(Loading) {
            input { showState(this.state) }
            input { interactor.loadAccount(action.processType, action.accessToken, action.bindSocialAccountResult) }
        }

        is UpdateAccount -> Out(Loading) {
            input { showState(this.state) }
            input { interactor.loadAccount(action.processType, action.accessToken, action.bindSocialAccountResult) }
        }

        is SuccessAccount -> Out(state) {
            output { showEffect(Finish(action.accessToken, action.userAccount)) }
            input(source)
        }

        is FailAcquire -> if (action.failure is FeatureFailure) {
            Out(state) {
                output { showEffect(ShowAcquireFailure(action.failure.error)) }
                input(source)
            }
        } else {
            Out(ErrorAcquire(action.failure)) { input { showState(this.state) } }
        }

        is FailAccount -> Out(ErrorAccount(action.accessToken, action.failure)) { input { showState(this.state) } }

        is NextStep -> Out(state) {
            output { showEffect(ShowNextStep(action.process)) }
            input(source)
        }

        else -> Out.skip(state, source)
    }
}
