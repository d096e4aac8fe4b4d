/*
 * Handles an init event in two steps: it reduces a card-list loading state, then runs InitBlock on
 * the given dispatcher.
 */
package spay.payment

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

class InitAction(
    val sPayRepository: SPayRepository,
    val sPaySdkReducer: SdkReducer,
    val authHandler: AuthHandler,
    val setCookieHandler: UploadTask,
    val fraudMonResultHandler: EmptyCardSink,
) : UseCaseBase<SdkEvent>() {
    override suspend fun invoke(event: SdkEvent, context: CoroutineDispatcher) {

        // An event of any other type throws ClassCastException here.
        val initEvent = event as InitEvent

        val action = LoadingAction(ListOfCardsLoading())
        // This reduce runs on the calling coroutine before the switch to the dispatcher, so it
        // comes before any work InitBlock does.
        sPaySdkReducer.reduce(action)

        withContext(context) {
            InitBlock(this@InitAction, initEvent, context).invoke()
        }
    }
}
