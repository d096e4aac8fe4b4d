package spay.payment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.Flow

/**
 * Запускает сбор [Collector] для [flow] в момент, когда [LifecycleOwner]
 * находится в состоянии не менее [Lifecycle.State].
 *
 * @param lifecycleOwner [LifecycleOwner], состояние жизненного цикла которого контролирует
 * начало и окончание сбора [flow].
 * @param minState минимальное состояние жизненного цикла, при котором начинается сбор [flow].
 * @param flow поток данных, из которого запускается сбор.
 * @param collector обратный вызов, вызываемый когда значения в [flow] становятся доступными.
 *
 */
suspend fun <T> LifecycleFlowCollector5(
    lifecycleOwner: LifecycleOwner,
    minState: Lifecycle.State,
    flow: Flow<T>,
    collector: Collector,
    host: LifecycleOwner,
) = lifecycleOwner.repeatOnLifecycle(minState) {
    // repeatOnLifecycle cancels this block when lifecycleOwner drops below minState and restarts
    // it on re-entry, so collection starts over each time; the call suspends until lifecycleOwner
    // is destroyed.
    ConfigProvider(flow, collector = collector, host = host)
}
