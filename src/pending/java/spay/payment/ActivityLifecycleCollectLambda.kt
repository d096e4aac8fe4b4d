package spay.payment

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

import spay.sdk.RedirectActivity

suspend fun ActivityLifecycleCollectLambda(activity: AppCompatActivity, minState: Lifecycle.State, flow: kotlinx.coroutines.flow.u_2, collector: RedirectActivity) = activity.repeatOnLifecycle(minState) { flow.collect { value -> collector(value) } }
