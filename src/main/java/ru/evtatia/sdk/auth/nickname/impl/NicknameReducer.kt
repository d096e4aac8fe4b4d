/*
 * Reduces the nickname screen in two states: Content takes edits and a submit, while Progress
 * waits only for the set-nickname answer. A submit moves to Progress with the same name, shows it
 * and calls the interactor. Its SetNicknameSuccess or SetNicknameFail brings the screen back to
 * Content with that name and emits Finish or ShowError. Inputs that a state does not handle keep
 * the state through Out.skip with source.
 */
package ru.evtatia.sdk.auth.nickname.impl

import ru.evtatia.sdk.auth.nickname.Content
import ru.evtatia.sdk.auth.nickname.Finish
import ru.evtatia.sdk.auth.nickname.NicknameChanged
import ru.evtatia.sdk.auth.nickname.NicknameInput
import ru.evtatia.sdk.auth.nickname.NicknameResult
import ru.evtatia.sdk.auth.nickname.NicknameState
import ru.evtatia.sdk.auth.nickname.Progress
import ru.evtatia.sdk.auth.nickname.SetNicknameFail
import ru.evtatia.sdk.auth.nickname.SetNicknameSuccess
import ru.evtatia.sdk.auth.nickname.ShowError
import ru.evtatia.sdk.auth.nickname.Submit
import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.input
import ru.evtatia.sdk.march.output

/**
 * The nickname screen's logic: the typed name is kept, a submit sends it with the given token, the
 * answer ends the screen with the changed account or shows why it was refused.
 */
internal class NicknameReducer(
    private val showState: suspend (NicknameState) -> NicknameInput,
    private val showEffect: suspend (NicknameResult) -> Unit,
    private val source: suspend () -> NicknameInput,
    private val interactor: NicknameInteractor,
) : (NicknameState, NicknameInput) -> Out<NicknameState, NicknameInput> {

    override fun invoke(state: NicknameState, action: NicknameInput): Out<NicknameState, NicknameInput> =
        when (state) {
            is Content -> when (action) {
                is NicknameChanged -> show(Content(action.nickname))
                is Submit -> Out(Progress(state.newNickname)) {
                    input { showState(this.state) }
                    // The name comes from the Content state held before the submit, not from the
                    // action, so the name sent is the one last typed.
                    input { interactor.setNickname(action.accessToken, state.newNickname) }
                }
                else -> Out.skip(state, source)
            }
            is Progress -> when (action) {
                is SetNicknameSuccess -> result(Content(state.newNickname), Finish(action.userAccount))
                is SetNicknameFail -> result(Content(state.newNickname), ShowError(action.failure))
                else -> Out.skip(state, source)
            }
        }

    private fun show(state: NicknameState): Out<NicknameState, NicknameInput> = Out(state) {
        input { showState(this.state) }
    }

    /**
     * The result effect goes out before the new state is shown.
     */
    private fun result(state: NicknameState, result: NicknameResult): Out<NicknameState, NicknameInput> = Out(state) {
        output { showEffect(result) }
        input { showState(this.state) }
    }
}
