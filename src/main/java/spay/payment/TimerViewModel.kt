/*
 * Runs the countdown behind a timer screen. View states start, resume or pause a TimerCountdown
 * built from the current remainingTime with a one-second tick, and the remaining time is mirrored
 * into timeLeft for the screen. The finish lambda given to the countdown is the same one handed
 * out as the timer-finished handler.
 */
package spay.payment

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

internal class TimerViewModel(
    metricFacade: MetricFacade,
    sPayDataContract: SPayDataContract,
    private val restoreSessionIdUseCase: RestoreSessionIdUseCase,
    sPaySdkReducer: SdkReducer,
) : BaseViewModel(
    metricFacade = metricFacade,
    sPayDataContract = sPayDataContract,
    sPaySdkReducer = sPaySdkReducer
),
    UploaderDeps<ViewState, ArgumentAccessor> {

    /** The time left, as the screen shows it. */
    val timeLeft = MutableStateFlow(4000L)

    private val viewStateFlow = MutableStateFlow<ViewState?>(null)
    private val viewStateStateFlow = viewStateFlow.asStateFlow()
    /**
     * Each set also writes timeLeft, so once set the two hold the same value; both start at 4000.
     */
    internal var remainingTime = 4000L
        set(value) {
            field = value
            timeLeft.value = value
        }
    private val tickInterval = 1000L
    private val resendClickLambda = ResendClickLambda(this)
    private val timerFinishedLambda = TimerFinishLambda(this)
    private var timer: TimerCountdown? = null

    override fun onViewState(viewState: ViewState) {
        super.onViewState(viewState)

        when (viewState) {
            TimerStart -> {
                // Any running timer is cancelled before it is replaced, so two countdowns never
                // tick together; the new timer is only created here and starts on TimerResume.
                timer?.cancel()
                timer = TimerCountdown(
                    remainingTime,
                    tickInterval,
                    LongSetterLambda(this),
                    timerFinishedLambda,
                )
            }
            TimerResume -> timer?.start()
            TimerPause -> timer?.cancel()
            else -> Unit
        }
    }

    override fun timerFinishedHandler(): Function0<Unit> {
        return timerFinishedLambda
    }

    override fun resendClickHandler(): Function1<ResendCodeUseCaseResultHandler<ArgumentAccessor>, Unit> {
        return resendClickLambda
    }
}
