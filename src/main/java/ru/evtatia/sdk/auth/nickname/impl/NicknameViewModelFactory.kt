/*
 * Builds the nickname screen's RuntimeViewModel, named "Nickname", which first shows an empty
 * Content and then runs NicknameReducer.
 */
package ru.evtatia.sdk.auth.nickname.impl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.evtatia.sdk.auth.nickname.Content
import ru.evtatia.sdk.auth.nickname.NicknameInput
import ru.evtatia.sdk.auth.nickname.NicknameResult
import ru.evtatia.sdk.auth.nickname.NicknameState
import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.march.input

/**
 * The nickname screen's view model: it starts on an empty name.
 */
internal class NicknameViewModelFactory(
    private val interactor: NicknameInteractor,
) : ViewModelProvider.Factory {

    /**
     * modelClass is not checked: whatever class is asked for gets this RuntimeViewModel, cast
     * unchecked to T. The reducer lambda takes showState, showEffect and source from
     * RuntimeViewModel's scope.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        RuntimeViewModel<NicknameState, NicknameInput, NicknameResult>(
            "Nickname",
            { Out(Content("")) { input { showState(this.state) } } },
            { NicknameReducer(showState, showEffect, source, interactor) }
        ) as T
}
