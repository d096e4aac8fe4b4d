/*
 * Picks the card to show on the order screen and stores it in the screen's outcome state. A card
 * already chosen in the Outcome wins. Otherwise the view model's card list is searched. The chosen
 * tool is written back as a copy of the current Outcome and also returned. The result is null if
 * nothing could be picked.
 */
package spay.payment

import spay.sdk.domain.model.response.listOfCards.ListOfCardsResponseBody

class SelectPriorityCardAction(private val viewModel: SPayBnplViewModel, private val dataContract: SPayDataContract) {

    fun select(): ListOfCardsResponseBody.PaymentToolInfo.Tool? {
        var selectedTool: ListOfCardsResponseBody.PaymentToolInfo.Tool? = null
        // Both casts throw ClassCastException if storage is not an OrderScreenStateHolder or its
        // value is not an Outcome.
        var outcome =
            (((this@SelectPriorityCardAction.viewModel.storage) as OrderScreenStateHolder).outcomeState.value as Outcome)
        val selectedCard = outcome.selectedCard
        // A tool without amountData counts as amount 0. For example, with requiredAmount 500 and
        // tools [A non-priority 800, B priority 300], the priority pass finds nothing and the
        // second pass picks A.
        if (selectedCard == null) {
            // Prefer a priority card that covers the required amount, then any such card, then the first card
            selectedTool =
                viewModel.listOfCards.value?.paymentToolInfo?.toolList?.firstOrNull { tool ->
                    tool.priorityCard &&
                        (tool.amountData?.let { it.amount } ?: 0L) >= (dataContract as SPayDataStore).requiredAmount()
                }
            if (selectedTool == null) {
                selectedTool =
                    viewModel.listOfCards.value?.paymentToolInfo?.toolList?.firstOrNull { tool ->
                        (tool.amountData?.let { it.amount } ?: 0L) >= (dataContract as SPayDataStore).requiredAmount()
                    }

                if (selectedTool == null) {
                    // An empty toolList gives null; a null along the
                    // chain gives null.
                    selectedTool = viewModel.listOfCards.value?.paymentToolInfo?.toolList?.firstOrNull()
                }
            }
        } else {
            // An existing selection is kept even if it no longer covers the required amount.
            selectedTool = selectedCard
        }
        // If no tool was found, the outcome state is left unchanged.
        if (selectedTool != null) {
            val storage = (this@SelectPriorityCardAction.viewModel.storage) as OrderScreenStateHolder
            // The copy keeps every other Outcome field and replaces only selectedCard.
            val registerVisit = (storage.mutableOutcomeState.value as Outcome).copy(
                selectedCard = selectedTool
            )
            storage.mutableOutcomeState.value = registerVisit
        }
        return selectedTool
    }
}
