package ru.fp.sdk.corext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/** Starts the SDK's suspend blocks in its coroutine scope. */
open class LaunchScope(private val scope: CoroutineScope) : StateSource {
    fun launch(block: suspend CoroutineScope.() -> Unit): Job = scope.launch(block = block)

    fun submit(block: suspend CoroutineScope.() -> Unit): Job = launch(block)
}

/** The LaunchScope that ScopedStarter is handed. */
class ScopeLauncher(scope: CoroutineScope) : LaunchScope(scope)

// Other names under which the Kotlin parts hold the scope and its launcher.
typealias TaskScope = StateSource
typealias SdkScope = StateSource
typealias UpperCameraView = StateSource
typealias SdkScopeImpl = LaunchScope
typealias StateSourceImpl = LaunchScope
typealias UpperCameraViewImpl = LaunchScope
