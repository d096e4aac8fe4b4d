/*
 * Collects the flow into the collector whenever the activity is at least in minState, cancelling
 * collection below it and restarting it on return.
 */
package spay.payment

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle


suspend fun ActivityLifecycleCollectLambda(activity: AppCompatActivity, minState: Lifecycle.State, flow: kotlinx.coroutines.flow.Flow<*>, collector: kotlinx.coroutines.flow.FlowCollector<Any?>) = activity.repeatOnLifecycle(minState) { flow.collect { value -> collector.emit(value) } }
