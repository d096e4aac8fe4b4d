/*
 * Dagger-style factory that builds a new InitAction on each get call. It draws on the repository,
 * reducer, auth and cookie-upload providers and adds a fresh EmptyCardSink.
 */
package spay.payment

import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider

internal class SPayViewModelProvider  constructor(
    val  repositoryProvider: SPayModuleProvider,
    val  reducerProvider: Provider<SdkReducer>,
    val  authHandlerProvider: Provider<AuthHandler>,
    val  setCookieHandlerProvider: Provider<UploadTask>,


):Factory<InitAction>{

     override fun get():InitAction{
        // The cast fails unless the module provider returns an SPayRepository.
        val sPayRepository = repositoryProvider.get() as SPayRepository
        val reducer = reducerProvider.get()
        val authHandler = authHandlerProvider.get()
        val setCookieHandler = setCookieHandlerProvider.get()

        // Not taken from a provider, so every InitAction gets its own instance.
        val fraudMonResultHandler = Preconditions.checkNotNullFromProvides(EmptyCardSink())
        return Preconditions.checkNotNullFromProvides(
            InitAction(
                sPayRepository,
                reducer,
                authHandler,
                setCookieHandler,
                fraudMonResultHandler
            )
        )
    }
}
