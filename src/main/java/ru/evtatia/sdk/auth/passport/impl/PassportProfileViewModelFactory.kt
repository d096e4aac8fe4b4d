package ru.evtatia.sdk.auth.passport.impl

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.passport.PassportEffect
import ru.evtatia.sdk.auth.passport.PassportEvent
import ru.evtatia.sdk.auth.passport.PassportState
import ru.evtatia.sdk.march.RuntimeViewModel

/**
 * The profile screen's view model: it starts by loading the account (after the change of
 * [processType] when the profile is shown again at its end).
 */
internal class PassportProfileViewModelFactory(
    private val interactor: PassportProfileInteractor,
    private val processType: ProcessType? = null,
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        RuntimeViewModel<PassportState, PassportEvent, PassportEffect>(
            "PassportProfile",
            { PassportProfileReducer(showState, showEffect, source, interactor).load(processType) },
            { PassportProfileReducer(showState, showEffect, source, interactor) }
        ) as T
}
