/*
 * Starts the order screen's data loading. The repository's BNPL plan flow, or failing that a
 * Spasibo bonuses flow, is combined with the given flow; with neither, the given flow is mapped to
 * default parameters. The result is wrapped in OrderScreenStateFlow, run on the given dispatcher
 * and launched in the caller's scope. Errors go to InteractorErrorLambda.
 */
package spay.payment

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.launchIn
import spay.sdk.domain.model.PayStrategy

class BnplBonusesLoader(
    private val requestParam: OrderScreenRequestParams,
    private val repo: OrderScreenInteractor,
    private val flowParam: Flow<*>,
    private val dispatcherParam: CoroutineDispatcher
) {

    suspend fun load(scope: CoroutineScope): OrderScreenRequestParams {

        var f1 = requestParam
        var b = repo
        var c = flowParam
        var d = dispatcherParam
        var d1 = f1.listOfCardsRequestBody.orderId
        var b1 = f1.paymentPlanBnplRequestBody
        var f = b.getBnplPlanFlow(d1, b1) ;var c1 = f1.spasiboBonusesRequestBody ; var e_: Flow<*>?  = null
        val e1: Flow<*>

        // A bonuses flow is built only when the strategy is PayWithBonuses and a Spasibo request
        // body exists; the cast requires sPayDataContract to be an SdkScenarioState, or it throws.
        if ((b.sPayDataContract as SdkScenarioState).payStrategy.value == PayStrategy.PayWithBonuses && c1 != null) {
            var d2 = b.getSbasiboBonusesUseCase
            var il = SpasiboBonusesParams(c1)
            val dispatcher = kotlinx.coroutines.Dispatchers.IO
            e_ = flow(SpasiboBonusesFlowLambda(d2, il, dispatcher))
        }
        val f4 = e_
        // BNPL wins: when getBnplPlanFlow returns a flow, any bonuses flow built above is ignored.
        e1 = if (f != null) combine(c, f, BnplCombineLambda()) else if (f4 != null) {
            combine(c, f4, BonusesCombineLambda())
        } else {
            c.map(DefaultParamsLambda())
        }
        // launchIn starts collection without waiting, so load returns at once; flowOn moves
        // upstream work to the dispatcher, and catch hands failures to the interactor's error
        // lambda.
        OrderScreenStateFlow(e1, b, f1, d).flowOn(d).catch(InteractorErrorLambda(b) as suspend FlowCollector<Any?>.(Throwable) -> Unit).launchIn(scope)
        // The same request params object is returned unchanged.
        return f1
    }
}
