package spay.payment

import android.os.CountDownTimer

// The OTP screen's timer (TimerViewModel): what its view model is handed and what it runs.

/** What the OTP screen tells its timer's view model, and the handlers it takes from it. */
interface UploaderDeps<S, A> {
    fun onViewState(viewState: S) = Unit

    fun timerFinishedHandler(): () -> Unit

    fun resendClickHandler(): (ResendCodeUseCaseResultHandler<A>) -> Unit
}

/** What a resent code's result is handed with. */
interface ArgumentAccessor

/** Hears the result of sending the code again. */
fun interface ResendCodeUseCaseResultHandler<A> {
    fun onResult(result: A)
}

/** The OTP screen's timer states: made, running, stopped. */
object TimerStart : ViewState()
object TimerResume : ViewState()
object TimerPause : ViewState()

/** Counts [millis] down, calling [onTick] with the time left every [interval] ms and [onFinish] at the end. */
class TimerCountdown(
    millis: Long,
    interval: Long,
    private val onTick: (Any?) -> Unit,
    private val onFinish: () -> Unit,
) : CountDownTimer(millis, interval) {
    override fun onTick(millisUntilFinished: Long) = onTick.invoke(millisUntilFinished)

    override fun onFinish() = onFinish.invoke()
}

/** The timer has run out: no time is left. */
internal class TimerFinishLambda(private val target: TimerViewModel) : () -> Unit {
    override fun invoke() {
        target.remainingTime = 0
    }
}

/** A new code was asked for: the countdown runs again from its start. */
internal class ResendClickLambda(private val target: TimerViewModel) : (ResendCodeUseCaseResultHandler<ArgumentAccessor>) -> Unit {
    override fun invoke(handler: ResendCodeUseCaseResultHandler<ArgumentAccessor>) {
        target.onViewState(TimerPause)
        target.remainingTime = 4000L
        target.onViewState(TimerStart)
        target.onViewState(TimerResume)
    }
}

/** Restores the payment's session id; the timer's view model is built with it (nothing in it calls it). */
class RestoreSessionIdUseCase
