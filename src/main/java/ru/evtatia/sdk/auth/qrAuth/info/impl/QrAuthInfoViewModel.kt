/*
 * Runs the confirmation screen as a state machine on the march runtime: it starts in LoadingState,
 * and each event, whether from the screen or the result of a finished call, yields the next output
 * through logic. Loading steps name a suspend call whose QrAuthEvent result comes back into logic
 * as the next event, so a LoadInfo becomes Content or an error state and an Accept becomes success
 * or an error. Every output comes from one of two helpers: show for states the screen draws, end
 * for the three effects that finish it.
 */
package ru.evtatia.sdk.auth.qrAuth.info.impl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.evtatia.sdk.auth.qrAuth.info.Accept
import ru.evtatia.sdk.auth.qrAuth.info.AcceptError
import ru.evtatia.sdk.auth.qrAuth.info.AcceptFailure
import ru.evtatia.sdk.auth.qrAuth.info.AcceptSuccess
import ru.evtatia.sdk.auth.qrAuth.info.Cancel
import ru.evtatia.sdk.auth.qrAuth.info.Cancelled
import ru.evtatia.sdk.auth.qrAuth.info.Content
import ru.evtatia.sdk.auth.qrAuth.info.DismissEffect
import ru.evtatia.sdk.auth.qrAuth.info.ErrorAccept
import ru.evtatia.sdk.auth.qrAuth.info.ErrorInfo
import ru.evtatia.sdk.auth.qrAuth.info.Failed
import ru.evtatia.sdk.auth.qrAuth.info.LoadInfo
import ru.evtatia.sdk.auth.qrAuth.info.LoadInfoError
import ru.evtatia.sdk.auth.qrAuth.info.LoadInfoFailure
import ru.evtatia.sdk.auth.qrAuth.info.LoadInfoSuccess
import ru.evtatia.sdk.auth.qrAuth.info.LoadingState
import ru.evtatia.sdk.auth.qrAuth.info.QrAuthEvent
import ru.evtatia.sdk.auth.qrAuth.info.QrAuthInfoEffect
import ru.evtatia.sdk.auth.qrAuth.info.QrAuthInfoState
import ru.evtatia.sdk.auth.qrAuth.info.Succeeded
import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.RuntimeScope
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.march.input
import ru.evtatia.sdk.march.output

/**
 * Makes the confirmation screen's view model: load what signs in, then accept (the server confirms
 * the sign-in) or refuse; each end is an effect.
 */
internal class QrAuthInfoViewModel(private val interactor: QrAuthInfoInteractor) : ViewModelProvider.Factory {

    /**
     * The initial output only shows LoadingState and names no call, so nothing is loaded until a
     * LoadInfo event arrives.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        RuntimeViewModel<QrAuthInfoState, QrAuthEvent, QrAuthInfoEffect>(
            "QrAuthInfo",
            { show(LoadingState) },
            { { state, event -> logic(state, event) } }
        ) as T

    /**
     * When call is given it runs as a further input, and the event it returns is fed back into
     * logic; for example LoadInfo gives show(LoadingState) with loadInfo, and a LoadInfoSuccess
     * result then gives show(Content(info)).
     */
    private fun RuntimeScope<QrAuthInfoState, QrAuthEvent, QrAuthInfoEffect>.show(
        state: QrAuthInfoState,
        call: (suspend () -> QrAuthEvent)? = null
    ) = Out<QrAuthInfoState, QrAuthEvent>(state) {
        input { showState(state) }
        call?.let { input(it) }
    }

    /**
     * Keeps the current state instead of switching to another one, emits effect as an output and
     * goes on taking events from source.
     */
    private fun RuntimeScope<QrAuthInfoState, QrAuthEvent, QrAuthInfoEffect>.end(
        state: QrAuthInfoState,
        effect: QrAuthInfoEffect
    ) = Out<QrAuthInfoState, QrAuthEvent>(state) {
        output { showEffect(effect) }
        input(source)
    }

    /**
     * The when has no else over the sealed QrAuthEvent, so a new event subclass will not compile
     * until it is handled here. A lost connection gives an error state the screen can retry from,
     * while any other failure, a confirmed sign-in or a refusal ends the screen with an effect.
     */
    private fun RuntimeScope<QrAuthInfoState, QrAuthEvent, QrAuthInfoEffect>.logic(
        state: QrAuthInfoState,
        event: QrAuthEvent
    ): Out<QrAuthInfoState, QrAuthEvent> = when (event) {
        is LoadInfo -> show(LoadingState) { interactor.loadInfo(event.processId) }
        is LoadInfoSuccess -> show(Content(event.info))
        is LoadInfoError -> show(ErrorInfo(event.failure))
        is Accept -> show(LoadingState) { interactor.accept(event.processId) }
        is AcceptError -> show(ErrorAccept(event.failure))
        is AcceptSuccess -> end(state, Succeeded)
        is LoadInfoFailure -> end(state, Failed(event.failure))
        is AcceptFailure -> end(state, Failed(event.failure))
        is Cancel, is DismissEffect -> end(state, Cancelled)
    }
}
