/*
 * A suspending function object that loads the SDK configuration from the repository each time it
 * is invoked; it ignores the scope it receives.
 */
package spay.payment

import kotlinx.coroutines.CoroutineScope

/**
 * Обертка над загрузкой конфигурации из [repository].
 */
internal class ConfigFetchLambda(
    private val repository: SdkConfigRepository,
) : suspend (CoroutineScope) -> Unit {

    override suspend operator fun invoke(scope: CoroutineScope) {
        repository.loadConfig()
    }
}
