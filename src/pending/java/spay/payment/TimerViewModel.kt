package spay.payment

import kotlin.jvm.functions.Function0
import kotlin.jvm.functions.Function1
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

internal class TimerViewModel(
    metricFacade: MetricFacade,
    sPayDataContract: SPayDataContract,
    private val restoreSessionIdUseCase: RestoreSessionIdUseCase,
    sPaySdkReducer: SdkReducer,
) : EncryptedEvent(
    metricFacade = metricFacade,
    sPayDataContract = sPayDataContract,
    sPaySdkReducer = sPaySdkReducer
),
    UploaderDeps<ViewState, ArgumentAccessor> {

    private val viewStateFlow = MutableStateFlow<ViewState?>(null)
    private val viewStateStateFlow = viewStateFlow.asStateFlow()
    /**
     * The countdown starts at 4000 ms and ticks every 1000 ms, which gives about four ticks.
     */
    private var remainingTime = 4000L
    private val tickInterval = 1000L
    private val resendClickLambda = ResendClickLambda(this)
    private val timerFinishedLambda = LongSetterLambda(this)
    private var timer: TimerCountdown? = null

    override fun onViewState(viewState: ViewState) {
        super.onViewState(viewState)

        when (viewState) {
            TimerStart -> {
                // TimerStart only creates the timer. It runs once TimerResume calls start.
                timer = TimerCountdown(
                    remainingTime,
                    tickInterval,
                    TimerTickLambda(this),
                    TimerFinishLambda(this),
                )
            }
            // Resume and pause do nothing until a TimerStart has created a timer.
            TimerResume -> timer?.start()
            TimerPause -> timer?.cancel()
            else -> Unit
        }
    }

    /**
     * Both handlers return the same lambda instance on every call. They are created once per view
     * model.
     */
    override fun timerFinishedHandler(): Function0<Unit> {
        return timerFinishedLambda
    }

    override fun resendClickHandler(): Function1<ResendCodeUseCaseResultHandler<Action>, Unit> {
        return resendClickLambda
    }
}
