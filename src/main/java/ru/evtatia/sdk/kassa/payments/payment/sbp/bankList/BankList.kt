package ru.evtatia.sdk.kassa.payments.payment.sbp.bankList

/** A bank of the fast payment system, whose app confirms the payment. */
internal data class SbpBank(val name: String, val packageName: String)

/** What the bank list shows. */
internal sealed class BankListState {
    object Loading : BankListState()
    object Error : BankListState()
    data class Content(val banks: List<SbpBank>, val query: String = "", val selected: SbpBank? = null) : BankListState() {
        val shown get() = banks.filter { it.name.contains(query, ignoreCase = true) }
    }
}

/** What happens on the bank list: the loader's answers and the payer's actions. */
internal sealed class BankListAction {
    data class Loaded(val banks: List<SbpBank>) : BankListAction()
    object LoadFailed : BankListAction()
    object Retry : BankListAction()
    data class Search(val query: String) : BankListAction()
    object ClearSearch : BankListAction()
    data class Select(val bank: SbpBank) : BankListAction()
    object Close : BankListAction()
}

/** Effect: the search field is emptied. */
internal object BankListReset

/** Effect: the bank list is closed without a bank. */
internal object ByteDecodeStep
