package ru.evtatia.sdk.kassa.payments.payment.sbp.bankList.impl

import ru.evtatia.sdk.kassa.payments.payment.sbp.bankList.BankListAction
import ru.evtatia.sdk.kassa.payments.payment.sbp.bankList.BankListState
import ru.evtatia.sdk.kassa.payments.payment.sbp.bankList.SbpBank
import ru.evtatia.sdk.march.Out
import ru.evtatia.sdk.march.RuntimeScope
import ru.evtatia.sdk.march.RuntimeViewModel
import ru.evtatia.sdk.march.input
import ru.evtatia.sdk.march.output

/** Loads the banks of the fast payment system for one payment ([fetch] may answer from the last load). */
internal class BankListEvents(private val load: (String) -> List<SbpBank>?) {
    private val loaded = HashMap<String, List<SbpBank>>()

    suspend fun fetch(key: String): Any? = loaded[key]?.let { BankListAction.Loaded(it) } ?: refresh(key)

    suspend fun refresh(key: String): Any? {
        val banks = load(key) ?: return BankListAction.LoadFailed
        loaded[key] = banks
        return BankListAction.Loaded(banks)
    }
}

/**
 * The bank list of a fast payment: the banks are loaded for the payment [key] (its confirmation
 * URL), then the payer searches, picks a bank (the state's selected bank) or closes the list (the
 * effect ByteDecodeStep). [action] shows a state and waits for the payer, [handler] sends an effect.
 */
internal class BankListFeature(scope: RuntimeScope<BankListState, Any?, Any>, val events: BankListEvents, val key: String) {
    val action: suspend (BankListState) -> Any? = scope.showState
    val handler: suspend (Any) -> Unit = scope.showEffect

    fun initial(): Out<BankListState, Any?> = Out<BankListState, Any?>(BankListState.Loading) { input(BankListFetchAction(this@BankListFeature)) }

    fun logic(state: BankListState, action: Any?): Out<BankListState, Any?> {
        val content = state as? BankListState.Content
        return when {
            action is BankListAction.Loaded -> Out<BankListState, Any?>(BankListState.Content(action.banks)) { input(BankListOpenAction(this@BankListFeature, this)) }
            action is BankListAction.LoadFailed -> Out<BankListState, Any?>(BankListState.Error) { input(BankListRetryAction(this@BankListFeature, this)) }
            action is BankListAction.Retry -> Out<BankListState, Any?>(BankListState.Loading) { input(BankListRefreshEventsAction(this@BankListFeature)) }
            action is BankListAction.Close -> Out<BankListState, Any?>(state) {
                output(ByteDecodeStepAction(this@BankListFeature))
                input(BankListCloseAction(this@BankListFeature, this))
            }
            content != null && action is BankListAction.Search ->
                Out<BankListState, Any?>(content.copy(query = action.query)) { input(BankListSearchAction(this@BankListFeature, this)) }
            content != null && action is BankListAction.ClearSearch -> Out<BankListState, Any?>(content.copy(query = "")) {
                output(BankListRefreshAction(this@BankListFeature))
                input(BankListClearAction(this@BankListFeature, this))
            }
            content != null && action is BankListAction.Select ->
                Out<BankListState, Any?>(content.copy(selected = action.bank)) { input(BankListSelectAction(this@BankListFeature, this)) }
            else -> Out<BankListState, Any?>(state) { input(BankListDismissAction(this@BankListFeature, this)) }
        }
    }

    companion object {
        fun viewModel(events: BankListEvents, key: String) = RuntimeViewModel<BankListState, Any?, Any>(
            "BankList",
            { BankListFeature(this, events, key).initial() },
            { BankListFeature(this, events, key)::logic },
        )
    }
}
