package ru.evtatia.sdk.auth.phone.enter

import org.threeten.bp.OffsetDateTime
import ru.evtatia.sdk.auth.analytics.AnalyticsEvent
import ru.evtatia.sdk.auth.api.ProcessType
import ru.evtatia.sdk.auth.api.model.CountryCallingCode
import ru.evtatia.sdk.auth.api.model.Failure

/**
 * Contract of the phone entry screen: what it shows, what the screen and the server answers send
 * in, and the one-off effects.
 */
interface PhoneEnter {

    sealed interface State {
        /** Nothing to show yet. */
        data object PreLoad : State

        /** The form: the [selectedCountry] and the [phone] last sent, if any. */
        data class Content(val selectedCountry: CountryCallingCode, val phone: String? = null) : State

        /** The [phone] is being sent. */
        data class Loading(val selectedCountry: CountryCallingCode, val phone: String) : State

        /** The country list is open over [content]. */
        data class Dialog(val content: Content) : State
    }

    interface Action {
        data object ShowCountries : Action
        data class SelectCountry(val country: CountryCallingCode) : Action
        data object CloseDialog : Action

        /** Sends [phoneNumber] for the process, unless its time ([time]) is up. */
        data class CheckExpiration(
            val processType: ProcessType,
            val processId: String,
            val time: OffsetDateTime?,
            val phoneNumber: String,
        ) : Action

        data object OpenIdentificationInfo : Action
        data object RestartProcess : Action
    }

    sealed interface Effect {
        data class ShowCountries(val selectedCountry: CountryCallingCode) : Effect
        data object ShowExpireDialog : Effect
        data class ShowError(val failure: Failure) : Effect
        data object ShowIdentificationInfo : Effect
        data object RestartProcess : Effect

        /** The [phone] was taken: the flow goes on with [process]. */
        data class ShowNextStep(val process: Any, val phone: String) : Effect
    }
}

/** The phone typed for the process. */
data class PhoneEnterInteraction(val processId: String, val phone: String, val processType: ProcessType)

/** What the interactor answers, handed to the feature logic as an action. */
sealed interface PhoneEnterResponse : PhoneEnter.Action

/** The phone was taken; [process] is the server's next step. */
data class EnterPhoneSuccess(val process: Any) : PhoneEnterResponse

data class EnterPhoneFailure(val error: Failure) : PhoneEnterResponse

/** The two-factor flow of a [processType] process reported [event]. */
data class ProcessEventAction(val processType: ProcessType, val event: AnalyticsEvent) : PhoneEnter.Action

/**
 * What the phone entry's event handler turns into navigation, the two-factor hand-off or an error
 * display.
 */
sealed interface EnterEvent

/** The [phone] is being sent; it is kept to fill the field. */
data class PhoneEntered(val phone: String) : EnterEvent

/** The process's time is up. */
data object EnterErrorEvent : EnterEvent

data class EnterFailedEvent(val failure: Failure) : EnterEvent

/** The [phone] finished the registration [hostInfo] (its process id). */
data class EnterRegisteredEvent(val hostInfo: String, val phone: String) : EnterEvent

/** The [phone] was taken; [process] is the next step, a two-factor confirmation among them. */
data class EnterTwoFaEvent(val process: Any, val phone: String) : EnterEvent

data object EnterBackEvent : EnterEvent

data object EnterCloseEvent : EnterEvent
