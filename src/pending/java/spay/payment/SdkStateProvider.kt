/*
 * Factory that pulls each dependency from its provider on every get call and builds a new SdkState
 * from them.
 */
package spay.payment

import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider

internal class SdkStateProvider(
    private val sPayRepositoryProvider: SPayModuleProvider,
    private val commonRepositoryProvider: CommonModuleProvider,
    private val sPaySdkReducerProvider: a_2<*>,
    private val featuresHandlerProvider: a_2<*>,
    private val sPaySdkConfigRepositoryProvider: a_2<*>
) : d_2<SdkState> {

    override fun get(): SdkState {
        // Each provider's value is cast to the type SdkState needs; a value of any other type
        // throws ClassCastException.
        val sPayRepository = sPayRepositoryProvider.get() as SPayRepository
        val commonRepository = commonRepositoryProvider.get() as SdkCallback
        val sPaySdkReducer = sPaySdkReducerProvider.get() as SdkReducer
        val featuresHandler = featuresHandlerProvider.get() as RemoteFlagsHolder
        val sPaySdkConfigRepository = sPaySdkConfigRepositoryProvider.get() as SdkConfigRepository
        // checkNotNullFromProvides throws on null, but a constructor result is never null, so the
        // new SdkState is always returned.
        return Preconditions.checkNotNullFromProvides(SdkState(sPayRepository, commonRepository, sPaySdkReducer, featuresHandler, sPaySdkConfigRepository)) as SdkState
    }
}
