package spay.payment

class ObserverCollector(
    private val flow: kotlinx.coroutines.flow.u_2<Any?>,
    private val observer: AppGroup,
) {

    suspend fun run() {

        // Each emitted value reaches observer through ObserverAdapter.
        flow.collect(ObserverAdapter(observer))
    }
}
